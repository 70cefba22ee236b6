/*
 * Stand-in, not the real SDK device-info reporting: it logs what it is asked (tag LDeviceInfo).
 */
package app.launcher.sdk.core.device

import android.util.Log

object LDeviceInfo {
    private fun log(what: String) = Log.i("LDeviceInfo", what)
    fun start() = log("start")
    fun update() = log("update")
    fun tryPushReport() = log("tryPushReport")
    fun tryPushReportAL() = log("tryPushReportAL")
}
