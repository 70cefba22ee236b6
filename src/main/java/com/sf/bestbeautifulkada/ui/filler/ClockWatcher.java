/*
 * Static methods print a fixed greeting; instance methods return the current time as a Date, read
 * the clock twice to report whether it moved backwards, stood still or went forward, fail on
 * purpose with a wrapped exception, or run an empty loop. None of them keeps state or depends on
 * another.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class ClockWatcher {

    /**
     * Prints "Hello" and ignores args, so null is accepted.
     */
    public static void printHey(String[] args) {
        System.out.println( "Hello" );
    }

    public static void sayHi(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * Returns a new Date for the current millisecond on every call.
     */
    Date getDate() {
        return new Date();
    }

    void verifyTime() {
        // The first read sets the baseline; each comparison below reads the clock again, so a
        // backwards step of the wall clock between reads prints the first message.
        long begin = System.currentTimeMillis();
        if (System.currentTimeMillis() < begin) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == begin) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void compareTimes() {
        long cutoffTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < cutoffTime) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == cutoffTime) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void checkClock() {
        long ts = System.currentTimeMillis();
        if (System.currentTimeMillis() < ts) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == ts) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void checkTimeFlow() {
        long epoch = System.currentTimeMillis();
        if (System.currentTimeMillis() < epoch) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == epoch) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    /**
     * Throws a checked Exception and catches it at once, so the method always ends by throwing a
     * RuntimeException whose cause carries the message "Failed", and callers need no throws
     * clause.
     */
    void throwError() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception ex) {
            throw new RuntimeException( ex );
        }
    }

    /**
     * Same wrapped failure as throwError.
     */
    void raiseError() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception exc) {
            throw new RuntimeException( exc );
        }
    }

    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    void loopTenTimes() {
        // The body is empty; the loop only counts idx from 0 to 9.
        for (int idx = 0; idx < 10; idx++) {
        }
    }
}
