/*
 * Keeps the front activity in a shared static. Every resume sets it, and destroy clears it only
 * when it still names this activity, so an older activity's destruction doesn't wipe a newer one's
 * entry.
 */
package com.zm.common

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities; `activity` is the one in front (the last resumed). */
open class BaseActivity : AppCompatActivity() {

    companion object {
        var activity: Activity? = null
    }

    override fun onResume() {
        super.onResume()
        activity = this
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity === this) activity = null
    }
}
