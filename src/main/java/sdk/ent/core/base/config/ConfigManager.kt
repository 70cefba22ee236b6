/*
 * Keeps the information mode in the private "sdk_config" preferences. updateInfo stores it, and
 * load, at a later start, restores it to InformationCenter.
 */
package sdk.ent.core.base.config

import android.content.Context
import app.launcher.sdk.core.util.LauncherLog
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.infomation.InformationCenter

/** The SDK's config: the information mode is kept from one start to the next. */
object ConfigManager {
    private fun sp() = LBaseApplication.application.getSharedPreferences("sdk_config", Context.MODE_PRIVATE)

    fun initOaid(oaid: String, enabled: Boolean) {
        InformationCenter.putInfo("oaid", if (enabled) oaid else "")
    }

    /** A mode kept by an earlier start initializes the information at once. */
    fun load() {
        // 0 is the value when nothing was stored, so a first start leaves InformationCenter
        // uninitialized.
        val mode = sp().getInt("mode", 0)
        if (mode != 0) {
            InformationCenter.setMode(mode)
            InformationCenter.setInitialized(true)
        }
    }

    fun updateInfo(info: Map<String, Any?>) {
        // info must hold an Int under "mode"; a missing or other value makes the cast throw before
        // anything is stored.
        sp().edit().putInt("mode", info["mode"] as Int).apply()
        LauncherLog.info("info: $info")
    }
}
