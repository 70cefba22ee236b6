/*
 * Reads the application's display metrics on every call, so values follow configuration changes.
 */
package com.zm.common.utils

import com.zm.common.BaseApplication

object ScreenUtils {

    private val metrics get() = BaseApplication.app.resources.displayMetrics

    /**
     * The JvmName keeps this getter from clashing in Java with getScreenWidth below.
     */
    @get:JvmName("screenWidthPx")
    val screenWidth: Int
        get() = metrics.widthPixels

    fun getScreenWidth(): Int = screenWidth

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    fun dpToPxInt(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()
}
