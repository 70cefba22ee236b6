/*
 * Stand-in, not the real SDK report sync: it logs what it is asked (tag LReportInving).
 */
package app.launcher.sdk.core.report.sync

import android.util.Log

object LReportInving {
    fun tryPushReport() = Log.i("LReportInving", "tryPushReport")
    fun pullRecord() = Log.i("LReportInving", "pullRecord")
}
