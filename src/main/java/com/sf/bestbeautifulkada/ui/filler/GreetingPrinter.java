/*
 * Static methods each print "Hello"; instance methods return the current time as a Date, always
 * throw a wrapped "Failed" exception, or run empty ten-step loops, and none shares state.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class GreetingPrinter {

    /**
     * Prints "Hello" regardless of args, which may be null.
     */
    public static void sayHi(String[] args) {
        System.out.println( "Hello" );
    }

    public static void sayHey(String[] args) {
        System.out.println( "Hello" );
    }

    public static void sayGreetings(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * Always throws a RuntimeException whose cause holds the message "Failed".
     */
    void throwFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }
    }

    void loopTenTimes() {
        // The loop does nothing but count b from 0 to 9.
        for (int b = 0; b < 10; b++) {
        }
    }

    public static void announceHello(String[] args) {
        System.out.println( "Hello" );
    }

    Date currentDate() {
        return new Date();
    }

    void countToTen() {
        for (int cnt = 0; cnt < 10; cnt++) {
        }
    }

    void iterateTen() {
        for (int idx2 = 0; idx2 < 10; idx2++) {
        }
    }

    Date nowDate() {
        return new Date();
    }

    public static void sayBye(String[] args) {
        System.out.println( "Hello" );
    }
}
