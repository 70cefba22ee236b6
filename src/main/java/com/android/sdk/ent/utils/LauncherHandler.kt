/*
 * Each call builds a new Handler, but all of them share the main thread's queue.
 */
package com.android.sdk.ent.utils

import android.os.Handler
import android.os.Looper

/** Posts the SDK's start-up work to the main thread, after the current message. */
object LauncherHandler {
    fun getHandler() = Handler(Looper.getMainLooper())
}
