/*
 * Helpers that print "Hello", return the current time as a new Date, always throw a
 * RuntimeException wrapping a checked "Failed" exception, compare clock reads, or run an empty
 * loop; they share no state.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class DateProbe {

    /**
     * Ignores args and prints "Hello".
     */
    public static void greet(String[] args) {
        System.out.println( "Hello" );
    }

    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * A fresh Date per call, so two results can differ by the time between calls.
     */
    Date fetchDate() {
        return new Date();
    }

    Date fetchNow() {
        return new Date();
    }

    Date currentDate() {
        return new Date();
    }

    Date fetchTimestamp() {
        return new Date();
    }

    /**
     * Ends every call by throwing a RuntimeException whose cause is the checked "Failed"
     * exception.
     */
    void throwException() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    void raiseFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }
    }

    void throwError() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception exc) {
            throw new RuntimeException( exc );
        }
    }

    void checkClock() {
        // Later reads are compared with this baseline; the first message prints only if the wall
        // clock moved back.
        long baseline = System.currentTimeMillis();
        if (System.currentTimeMillis() < baseline) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == baseline) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void loopTenTimes() {
        // Empty body: the loop has no effect beyond counting b to 10.
        for (int b = 0; b < 10; b++) {
        }
    }

}
