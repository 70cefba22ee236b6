/*
 * Fills InformationCenter with the app, device, user, network and config entries. It also starts
 * the device SDK and hands security and delayed work on to SecurityChecker and DeviceActivation.
 * Each method is one self-contained step, and the caller decides the order.
 */
package sdk.ent.core.base.startup

import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import app.launcher.sdk.core.callback.CallbackCenter
import app.launcher.sdk.core.device.DeviceActivation
import app.launcher.sdk.core.util.LauncherLog
import com.android.sdk.ent.component.BLApp
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.infomation.InformationCenter
import magicx.device.DeviceRepository
import sdk.ent.core.base.config.FeatureSwitch
import sdk.ent.core.base.security.check.SecurityChecker

/** The steps of the SDK's start-up. */
object SdkInitializer {
    private val app get() = LBaseApplication.application

    fun preInit() = LauncherLog.info("preInit, main process: ${BLApp.isMainProcess()}")

    /** The device SDK, with the app's privacy gate and the manifest's DEFAULT_QID channel. */
    fun initSafe() {
        val meta = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        // Missing meta-data gives an empty channel. The privacy check goes in as a lambda, so it
        // is asked whenever DeviceRepository calls it and is not fixed here.
        DeviceRepository.init(app, meta?.getString("DEFAULT_QID") ?: "") { DeviceInitializer.canAccessPrivacy() }
    }

    fun updateAppInfo() {
        // Stored as the package name, a space and the versionName, for example "com.example 1.2".
        InformationCenter.putInfo("app", app.packageName + " " + app.packageManager.getPackageInfo(app.packageName, 0).versionName)
    }

    fun updateDeviceInfo() {
        // Manufacturer, model and API level, joined by spaces.
        InformationCenter.putInfo("device", "${Build.MANUFACTURER} ${Build.MODEL} ${Build.VERSION.SDK_INT}")
    }

    fun updateUserInfo() {
        // Null when no callback is set or when getUid() throws.
        InformationCenter.putInfo("uid", try {
            CallbackCenter.getAsynCallback()?.getUid()
        } catch (e: Throwable) {
            null
        })
    }

    @Suppress("DEPRECATION")
    fun updateNetworkInfo() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Null when there is no active network; the deprecated NetworkInfo call is why the warning
        // is suppressed.
        InformationCenter.putInfo("network", cm?.activeNetworkInfo?.typeName)
    }

    fun updateConfig() {
        // Always false, as FeatureSwitch returns a constant.
        InformationCenter.putInfo("check", FeatureSwitch.isCheckEnabled())
    }

    fun startDelayedTasks() = DeviceActivation.initRemain()

    fun finishDelayedTasks() = LauncherLog.info("delayed tasks done")

    fun initSecurityFeatures() = SecurityChecker.initFeatures()

    fun addAntiHookConfig() = SecurityChecker.addAntiHook()

    fun initSessionKey() = SecurityChecker.initSessionKey()
}
