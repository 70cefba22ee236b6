/*
 * Stand-in, not the real SDK report push: it logs what it is asked (tag LReportHandler).
 */
package app.launcher.sdk.core.report.push

import android.util.Log

object LReportHandler {
    fun tryStartPush() = Log.i("LReportHandler", "tryStartPush")
}
