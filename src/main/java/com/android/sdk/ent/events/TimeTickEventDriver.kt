/*
 * The minute tick reaches only receivers registered at run time, hence registerReceiver rather
 * than a manifest entry; onReceive runs on the main thread.
 */
package com.android.sdk.ent.events

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

/** Turns the system's minute tick into the SDK's time-tick event. */
object TimeTickEventDriver {
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            EventCenter.doTimeTick()
        }
    }

    fun start(context: Context) {
        val filter = IntentFilter(Intent.ACTION_TIME_TICK)
        // From TIRAMISU on, an export flag is passed; a not-exported receiver still gets system
        // broadcasts such as this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
}
