/*
 * Switches an activity's window to edge-to-edge or full-screen display by setting window flags and
 * decor-view system UI flags.
 */
package com.zm.common

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object ImmersiveModeUtil {

    /** Draws the activity under a transparent status bar. */
    fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        // Translucent status is cleared and bar-background drawing enabled, since statusBarColor
        // only takes effect with both.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lays content out under the status bar, with stable insets.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /** Hides the status bar. */
    fun requestFullScreen(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
