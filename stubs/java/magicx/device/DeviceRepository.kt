/*
 * Stand-in, not the real magicx device SDK (a third-party device-id / attribution SDK): the udi is
 * made and kept on the device, its server requests (activation, launch notice, channel,
 * stay) are recorded locally and logged, and go out only once the app's privacy gate allows.
 */
package magicx.device

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import java.util.UUID

object DeviceRepository {
    private const val TAG = "DeviceRepository"
    lateinit var context: Context
    private var defaultQid = ""
    private var allowed: () -> Boolean = { false }

    interface CallBackImpl {
        fun getUdi(): String
        fun getPull(): Int
        fun getFirstTime(): Long
    }

    /** defaultQid: the channel a device is attributed to when no ad click names another. */
    fun init(context: Context, defaultQid: String, allowed: () -> Boolean) {
        this.context = context.applicationContext
        this.defaultQid = defaultQid
        this.allowed = allowed
    }

    internal fun sp(): SharedPreferences = context.getSharedPreferences("magicx_device", Context.MODE_PRIVATE)

    internal fun isAllowed() = allowed()

    private fun send(what: String): Boolean {
        val ok = allowed()
        Log.i(TAG, if (ok) what else "$what: held, privacy access not allowed")
        return ok
    }

    fun getUdi(): String = sp().getString("udi", "")!!

    fun getQid(): String = sp().getString("qid", "")!!

    fun isActivated() = sp().getBoolean("activated", false)

    /** Answers on a later message, as the request would. */
    fun createUDI(callback: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (getUdi().isEmpty()) {
                sp().edit().putString("udi", UUID.randomUUID().toString()).putBoolean("udi_ok", true).apply()
            }
            Log.i(TAG, "createUDI ${getUdi()}")
            callback()
        }
    }

    fun startApp(callback: CallBackImpl) {
        if (!send("startApp udi=${callback.getUdi()} pull=${callback.getPull()} firstTime=${callback.getFirstTime()}")) return
        sp().edit().putBoolean("activated", true).putString("activated_udi", callback.getUdi()).apply()
    }

    fun startAppLauncher(callback: CallBackImpl) {
        send("startAppLauncher udi=${callback.getUdi()} pull=${callback.getPull()} firstTime=${callback.getFirstTime()}")
    }

    fun updateChannel(callback: (Boolean, MutableMap<String?, Any?>) -> Unit) {
        if (!send("updateChannel udi=${getUdi()}")) return
        val changed = attribute()
        callback(changed, mutableMapOf("qid" to getQid(), "udi" to getUdi()))
    }

    fun syncDevice(callback: (Boolean, Map<String?, Any?>) -> Unit) {
        if (!send("syncDevice udi=${getUdi()}")) return
        val changed = attribute()
        callback(changed, mapOf("qid" to getQid(), "udi" to getUdi()))
    }

    fun stayApp() {
        if (send("stayApp udi=${getUdi()}")) sp().edit().putInt("stays", sp().getInt("stays", 0) + 1).apply()
    }

    /** Keeps the channel this device is attributed to; true when it differs from the kept one. */
    private fun attribute(): Boolean {
        val changed = getQid() != defaultQid
        sp().edit().putString("qid", defaultQid).apply()
        return changed
    }
}

object Device {
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        if (!DeviceRepository.isAllowed()) return ""
        return Settings.Secure.getString(DeviceRepository.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    @SuppressLint("HardwareIds", "MissingPermission")
    fun getIMEI(): String {
        val context = DeviceRepository.context
        if (!DeviceRepository.isAllowed() ||
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return ""
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).imei ?: ""
        } catch (e: Throwable) {
            ""
        }
    }
}
