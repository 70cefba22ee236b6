/*
 * Static methods print "Hello"; instance methods return the current time as a new Date, always
 * throw a wrapped "Failed" exception, or read the clock twice to report its direction, with no
 * shared state.
 */
package com.sf.bestbeautifulkada.ui.filler;

import java.util.Date;

public class TimeProbe {

    /**
     * Prints "Hello"; args is never read.
     */
    public static void greet(String[] args) {
        System.out.println( "Hello" );
    }

    public static void printHello(String[] args) {
        System.out.println( "Hello" );
    }

    public static void sayHello(String[] args) {
        System.out.println( "Hello" );
    }


    /**
     * Each call builds a new Date, so two results can differ.
     */
    Date now() {
        return new Date();
    }

    Date currentTime() {
        return new Date();
    }

    Date timestamp() {
        return new Date();
    }

    Date date() {
        return new Date();
    }

    Date currentDate() {
        return new Date();
    }

    Date dateStamp() {
        return new Date();
    }

    /**
     * Always throws a RuntimeException wrapping the checked "Failed" exception.
     */
    void throwFailure() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    void checkClockDirection() {
        // The later comparisons each read the clock again, so only a backwards wall-clock step
        // prints the first message, and a tick between them gives the forward message.
        long start = System.currentTimeMillis();
        if (System.currentTimeMillis() < start) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == start) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }
}
