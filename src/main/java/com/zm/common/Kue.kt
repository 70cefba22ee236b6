package com.zm.common

import android.content.Context
import android.content.SharedPreferences

/** The app's context holder: `Kue.kue` gives the app-wide preferences. */
class Kue(val context: Context) {

    fun getSp(): SharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        const val SP_NAME = "kue"

        val kue: Kue by lazy { Kue(BaseApplication.app) }
    }
}
