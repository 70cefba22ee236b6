/*
 * Stand-in, not the real SDK report alarm: it logs what it is asked (tag LKAlarmCenter).
 */
package app.launcher.sdk.core.report.alarm

import android.util.Log

object LKAlarmCenter {
    fun update() = Log.i("LKAlarmCenter", "update")
}
