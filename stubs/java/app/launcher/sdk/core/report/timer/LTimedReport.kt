/*
 * Stand-in, not the real SDK timed report: it logs what it is asked (tag LTimedReport).
 */
package app.launcher.sdk.core.report.timer

import android.util.Log

object LTimedReport {
    fun check() = Log.i("LTimedReport", "check")
}
