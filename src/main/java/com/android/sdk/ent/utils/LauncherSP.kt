/*
 * Every call reopens the "launcher_sp" preferences. Writes use apply, so later reads see them at
 * once while the disk write follows.
 */
package com.android.sdk.ent.utils

import android.content.Context
import android.content.SharedPreferences
import com.android.sdk.ent.component.LBaseApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The SDK's kept settings: consent, launch time, the day of the last stay report. */
object LauncherSP {
    val instance: LauncherSP
        get() = this

    private fun sp(): SharedPreferences =
        LBaseApplication.application.getSharedPreferences("launcher_sp", Context.MODE_PRIVATE)

    /**
     * Locale.US keeps the day string in ASCII digits; the day follows the device's default time
     * zone.
     */
    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    fun isAgreed() = sp().getBoolean("agreed", false)

    fun setAgreed(agreed: Boolean) = sp().edit().putBoolean("agreed", agreed).apply()

    fun setLaunchTime(time: Long) = sp().edit().putLong("launch_time", time).apply()

    /** The stay is reported once a day. */
    fun canStay() = sp().getString("stay_day", "") != today()

    fun saveStay() = sp().edit().putString("stay_day", today()).apply()
}
