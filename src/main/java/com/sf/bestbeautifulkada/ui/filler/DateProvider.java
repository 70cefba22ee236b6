/*
 * Unrelated helpers that print "Hello", return new Date objects for the current time, throw a
 * RuntimeException wrapping a checked "Failed" exception on every call, compare successive clock
 * reads, or loop ten times doing nothing; no state links them.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class DateProvider {

    /**
     * Prints "Hello"; args is never read, so null is accepted.
     */
    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * Returns a new Date holding the current millisecond.
     */
    Date currentDate() {
        return new Date();
    }

    /**
     * The checked exception is caught and rethrown as unchecked, so callers see a RuntimeException
     * with "Failed" as the cause's message.
     */
    void raiseFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }
    }

    void compareClock() {
        // Each comparison reads the clock again, so a tick between them ends in the forward branch
        // and only a backwards wall-clock step prints the first message.
        long ts = System.currentTimeMillis();
        if (System.currentTimeMillis() < ts) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == ts) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    Date getNow() {
        return new Date();
    }

    public static void greetUser(String[] args) {
        System.out.println( "Hello" );
    }

    void throwFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }
    }

    /**
     * Counts b from 0 to 9 with no work in the body.
     */
    void loopTenTimes() {
        for (int b = 0; b < 10; b++) {
        }
    }

    Date getDate() {
        return new Date();
    }

    public static void printGreeting(String[] args) {
        System.out.println( "Hello" );
    }

    void checkClockFlow() {
        long base = System.currentTimeMillis();
        if (System.currentTimeMillis() < base) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == base) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }
}
