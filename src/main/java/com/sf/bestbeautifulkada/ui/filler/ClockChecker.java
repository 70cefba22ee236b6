/*
 * Small independent helpers that print a fixed greeting, return the current time as a Date, run
 * empty ten-step loops, or read the system clock twice to print whether it went backwards, stayed
 * on the same millisecond or moved forward. No method keeps state or calls another, so they can be
 * called in any order.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class ClockChecker {

    /**
     * Prints "Hello" to standard output and never reads args, so a null or empty array makes no
     * difference.
     */
    public static void printHelloMessage(String[] args) {
        System.out.println( "Hello" );
    }

    void checkClockDrift() {
        // The clock is read once here and again in each comparison below, so the branch taken
        // depends on up to three separate reads; currentTimeMillis follows the wall clock and can
        // step back if the system time is set earlier.
        long sampleTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < sampleTime) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == sampleTime) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void repeatTen() {
        // The loop body is empty, so the method only counts x from 0 to 9 and has no visible
        // effect.
        for (int x = 0; x < 10; x++) {
        }
    }

    Date dateValue() {
        // Each call builds a new Date holding the current time in milliseconds.
        return new Date();
    }

    void verifyClock() {
        // Same three-way clock comparison as checkClockDrift, with its own sample.
        long capture = System.currentTimeMillis();
        if (System.currentTimeMillis() < capture) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == capture) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void checkClockAgain() {
        long timestampOne = System.currentTimeMillis();
        if (System.currentTimeMillis() < timestampOne) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == timestampOne) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void compareClocks() {
        long alpha = System.currentTimeMillis();
        if (System.currentTimeMillis() < alpha) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == alpha) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void loopTenTimes() {
        for (int n = 0; n < 10; n++) {
        }
    }

    /**
     * Prints "Hello" like printHelloMessage; args is ignored.
     */
    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    public static void printGreeting(String[] args) {
        System.out.println( "Hello" );
    }

    void iterateTen() {
        for (int idx = 0; idx < 10; idx++) {
        }
    }
}
