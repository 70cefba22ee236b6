/*
 * Writes info-level log lines for the funny-picture screens. A null message is logged as "null",
 * so Log.i always gets text.
 */
package com.jl.module_camera.funnypic

import android.util.Log

/** Log lines of the funny-picture screens, under one tag unless a tag is given. */
object CLog {
    private const val TAG = "FunnyPic"

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }
}
