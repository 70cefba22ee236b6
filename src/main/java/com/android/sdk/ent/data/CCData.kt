/*
 * One shared instance over the "cc_data" preferences, which are opened afresh on each call.
 */
package com.android.sdk.ent.data

import android.content.Context
import com.android.sdk.ent.component.LBaseApplication

/** The install's first start time and last active time, kept on the device. */
class CCData private constructor() {
    companion object {
        private val data = CCData()

        fun getData() = data
    }

    private fun sp() = LBaseApplication.application.getSharedPreferences("cc_data", Context.MODE_PRIVATE)

    fun getFirstTime() = sp().getLong("first_time", 0L)

    fun update(now: Long) {
        val edit = sp().edit().putLong("active_time", now)
        // Checked before apply, so first_time is written only once: update(1000) stores both keys,
        // and a later update(2000) stores only active_time.
        if (getFirstTime() == 0L) edit.putLong("first_time", now)
        edit.apply()
    }
}
