/*
 * Stand-in, not the real SDK pull-record reporting: it logs what it is asked (tag LPullRecordHandler).
 */
package app.launcher.sdk.core.report.record

import android.util.Log

object LPullRecordHandler {
    fun tryStartPullRecord() = Log.i("LPullRecordHandler", "tryStartPullRecord")
}
