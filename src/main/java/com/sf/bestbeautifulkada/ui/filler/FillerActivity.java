/*
 * An Activity whose onCreate only sets its layout from the app's resources. Its other methods
 * print "Hello", return new Dates, always throw a wrapped "Failed" exception, compare clock reads
 * or run an empty loop, and onCreate calls none of them.
 */
package com.sf.bestbeautifulkada.ui.filler;

import android.app.Activity;
import android.os.Bundle;

import com.sf.bestbeautifulkada.R;

import java.util.Date;

public class FillerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activity requires super.onCreate to be called, and it runs before the layout is set.
        super.onCreate( savedInstanceState );
        // The layout id comes from the app's generated R class; the view tree is built here and
        // nothing else is bound to it.
        setContentView( R.layout._com_sf_bestbeautifulkada_ui_filler_activity_filler );
    }

    /**
     * Static, so it can run without an Activity instance; prints "Hello" and ignores args.
     */
    public static void printHi(String[] args) {
        System.out.println( "Hello" );
    }

    /**
     * Each call returns a fresh Date for the current time.
     */
    Date currentDate() {
        return new Date();
    }

    Date getTimestamp() {
        return new Date();
    }

    /**
     * Always throws: the checked "Failed" exception is wrapped in a RuntimeException, which needs
     * no throws clause.
     */
    void throwException() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    void raiseException() {
        try {
            throw new Exception( "Failed" );
        } catch (Exception e) {
            throw new RuntimeException( e );
        }
    }

    void checkTimeDirection() {
        // Baseline read for the comparisons below; each comparison reads the clock again, so the
        // result depends on up to three reads.
        long span = System.currentTimeMillis();
        if (System.currentTimeMillis() < span) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == span) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    Date getNow() {
        return new Date();
    }

    void compareTime() {
        long base = System.currentTimeMillis();
        if (System.currentTimeMillis() < base) {
            System.out.println( "Time travelling, woo hoo!" );
        } else if (System.currentTimeMillis() == base) {
            System.out.println( "Time stood still!" );
        } else {
            System.out.println( "Ok, time still moving forward" );
        }
    }

    void loopTenTimes() {
        // Empty loop body: counts j to 10 with no effect.
        for (int j = 0; j < 10; j++) {
        }
    }

    Date dateTime() {
        return new Date();
    }

    Date today() {
        return new Date();
    }
}
