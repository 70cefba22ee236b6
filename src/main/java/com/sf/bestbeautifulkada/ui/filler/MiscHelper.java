/*
 * Helpers that print "Hello", return new Dates for the current time, always throw a
 * RuntimeException wrapping a checked "Failed" exception, or run empty ten-step loops; none keeps
 * state.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class MiscHelper {

    /**
     * Ignores args and prints "Hello".
     */
    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * Returns a new Date for the current millisecond on each call.
     */
    Date getDate() {
        return new Date();
    }

    /**
     * Every call ends in a RuntimeException whose cause carries "Failed".
     */
    void throwFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    Date getTimestamp() {
        return new Date();
    }

    void raiseFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    Date getCurrentDate() {
        return new Date();
    }

    void throwError() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    void loopTenTimes() {
        // Empty body, so the loop only counts a to 10.
        for (int a = 0; a < 10; a++) {
        }
    }

    void countToTen() {
        for (int n = 0; n < 10; n++) {
        }
    }

    void iterateTen() {
        for (int x = 0; x < 10; x++) {
        }
    }

    void repeatTen() {
        for (int m = 0; m < 10; m++) {
        }
    }
}
