/*
 * Null and zero-length text are empty; whitespace is not.
 */
package com.android.sdk.lib.common.util

object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()
}
