/*
 * Writes camera-module logs under one tag. doDebug decides, from the app's debuggable flag,
 * whether show prints anything.
 */
package com.jl.module_camera.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Camera module log: show prints only in a debuggable app, stack traces always.
 */
public class CMLog {
    private static final String TAG = "CameraModule";
    private static boolean debug = false;

    public static void doDebug(Context context) {
        // Until this runs, or when it is given a null context, debug stays false and show stays
        // silent.
        debug = context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void show(String msg) {
        if (debug) {
            // String.valueOf turns a null message into "null", so Log.d always gets text.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void showStackTrace(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
