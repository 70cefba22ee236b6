/*
 * Logs under one tag; a Throwable given to debug is logged with its stack trace.
 */
package app.launcher.sdk.core.util

import android.util.Log

object LauncherLog {
    private const val TAG = "LauncherLog"

    fun debug(msg: Any?) {
        if (msg is Throwable) Log.d(TAG, msg.toString(), msg) else Log.d(TAG, msg.toString())
    }

    fun info(msg: String) {
        Log.i(TAG, msg)
    }
}
