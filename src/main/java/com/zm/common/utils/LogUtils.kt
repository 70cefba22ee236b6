/*
 * Tagged debug logging through a small wrapper object made per call; msg.toString() turns null
 * into the text null.
 */
package com.zm.common.utils

import android.util.Log

/** `LogUtils.tag("x").d(msg)` writes a debug line under that tag. */
object LogUtils {

    class Tagged(private val tag: String) {
        fun d(msg: Any?) {
            Log.d(tag, msg.toString())
        }
    }

    fun tag(tag: String): Tagged = Tagged(tag)
}
