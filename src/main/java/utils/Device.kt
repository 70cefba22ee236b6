/*
 * Reads device, network, SIM, storage and identifier information from Android system services and
 * Build fields, mostly through the application instance held by MyApplication. Each property or
 * function queries the system again on every access, and nothing is cached. Several readers catch
 * failures and return false, null or an empty string, while others let exceptions reach the
 * caller. The notification check combines AppOpsUtils with NotificationManager state, and the
 * pseudo-unique ID is derived from Build values and the serial field alone.
 */
package utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import app.MyApplication
import com.zm.common.BaseActivity
import java.io.File
import java.util.Locale
import java.util.UUID
import timber.log.Timber
import android.app.NotificationManager

val IS_PHONE: Boolean
    get() {
        return try {
            // Any failure, including the cast when the application instance is unavailable, makes
            // the result false.
            val tm = MyApplication.instance?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.phoneType != TelephonyManager.PHONE_TYPE_NONE
        } catch (ex: Throwable) {
            false
        }
    }

val IS_DEVICE_ROOTED: Boolean
    get() {
        val paths = arrayOf("/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/")
        for (i in paths.indices) {
            // Returns true at the first directory that contains an su file, and false only when
            // none of them do.
            if (File(paths[i] + "su").exists()) return true
        }
        return false
    }


/**
 * Removes all whitespace, not just the ends, so "AB 12 " becomes "AB12"; an absent model gives an
 * empty string.
 */
val DEVICE_MODEL: String get() = Build.MODEL?.run { trim().replace("\\s*".toRegex(), "") } ?: ""
val DEVICE_BRAND: String get() = Build.BRAND
val DEVICE_SCREEN_WIDTH: Int?
    get() {
        // Null when the application instance or its resources are unavailable; the height getter
        // below behaves the same way.
        return app.MyApplication.instance?.getResources()?.displayMetrics?.widthPixels
    }
val DEVICE_SCREEN_HEIGHT: Int?
    get() {
        return app.MyApplication.instance?.getResources()?.displayMetrics?.heightPixels
    }

val ABIs: Array<String>get() {
    // From Lollipop on this returns the full supported list; before that it returns the primary
    // ABI, plus the secondary one only when that is non-empty.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Build.SUPPORTED_ABIS
    } else {
        if (Build.CPU_ABI2.isNotEmpty()) {
            arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
        } else {
            arrayOf(Build.CPU_ABI)
        }
    }

}
fun isNetworkReachable(): Boolean {
    val ctx = MyApplication.instance
    val cm = ctx?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False both when there is no active network and when the active one reports itself
    // unavailable.
    return cm.activeNetworkInfo?.isAvailable ?: false
}
val androidId: String? get() {
    // Depends on BaseActivity.activity being set, unlike most readers here, which go through the
    // application instance.
    val context = BaseActivity.activity.applicationContext
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
val localIpAddress: String?
    get() {

        try {
            val wifiManager = MyApplication.instance?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            return ipToString(wifiInfo.ipAddress)

        } catch (ex: Exception) {
            // Failures are logged under the IP Address tag, and the getter then returns null.
            Timber.tag("IP Address").e(ex)
        }

        return null
    }
/**
 * Prints the lowest byte first, so 0x0101A8C0 gives 192.168.1.1.
 */
fun ipToString(ip: Int): String {

    return (ip and 0xFF).toString() + "." +
            (ip shr 8 and 0xFF) + "." +
            (ip shr 16 and 0xFF) + "." +
            (ip shr 24 and 0xFF)
}
val wifiSSID: String
    get() {

        val wifiManager = MyApplication.instance?.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        // Only a completed supplicant state yields the SSID; any other state, such as associating
        // or disconnected, returns an empty string.
        return if (wifiInfo.supplicantState === SupplicantState.COMPLETED) {
            wifiInfo.ssid
        } else ""

    }
//检测通知栏权限是否打开
fun checkNotificationShow(): Boolean {
    // Starts from the app-ops answer and stays false when the application instance is missing; the
    // later checks can only turn true into false.
    var isOpen = false
    if (null != MyApplication.instance) {
        isOpen = AppOpsUtils.allowNotification(MyApplication.instance!!)
        val manager = MyApplication.instance?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (isOpen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!manager.areNotificationsEnabled()) {
                return false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A channel that does not exist is not counted as blocked; only an existing
                // stepChannelId channel set to IMPORTANCE_NONE is.
                val channelBlocked = if (manager.getNotificationChannel("stepChannelId") == null) {
                    false
                } else {
                    val importance = manager.getNotificationChannel("stepChannelId").importance
                    importance == NotificationManager.IMPORTANCE_NONE
                }
                if (channelBlocked) {
                    return false
                }
            }
        }

    }

    return isOpen
}
/** API 26 起用 Build.getSerial()，否则用 Build.SERIAL*/
fun getSerial(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Build.getSerial()
    } else {
        Build.SERIAL
    }
}
/** 获取手机类型*/
val phoneType: Int
    get() {
        val tm = MyApplication.instance?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.phoneType


        // TelephonyManager.PHONE_TYPE_GSM:GSM手机
        // TelephonyManager.PHONE_TYPE_CDMA：CDMA手机
        // TelephonyManager.PHONE_TYPE_NONE：裸机
    }


fun isSimCardReady(): Boolean {
    val tm = MyApplication.instance?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Any state other than SIM_STATE_READY, such as absent or locked, returns false.
    return tm.simState == TelephonyManager.SIM_STATE_READY

}

/** 获取运营商信息*/
val simOperatorName: String
    get() {
        val tm = MyApplication.instance?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.simOperatorName
    }
/**
 * 根据SIM卡运营商代码获取运营商名称
 * @return
 */
val simOperatorByMnc: String
    get() {
        val tm = MyApplication.instance?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val operator = tm.simOperator
        // Known operator codes map to a carrier name, any other code is returned as is, and a null
        // code gives an empty string.
        if (operator != null) {
            return when (operator) {
                "46000", "46002", "46007", "46020" -> "中国移动"
                "46001", "46006", "46009" -> "中国联通"
                "46003", "46005", "46011" -> "中国电信"
                else -> operator
            }
        }
        return ""
    }


/** 获取sd卡剩余容量*/
val sdFreeSize: Long
    get() {
        val sdcard = Environment.getExternalStorageDirectory()
        val statFs = StatFs(sdcard.path)
        val blockSize = statFs.blockSize.toLong()
        val blocks = statFs.availableBlocks.toLong()
        // Available blocks times block size, divided twice by 1024 to give MiB with integer
        // truncation: 1,000,000 blocks of 4096 bytes gives 3906.
        return blocks * blockSize / 1024 / 1024
    }
/** 获取sd卡总容量*/
val sdAllSize: Long
    get() {
        val sdcard = Environment.getExternalStorageDirectory()
        val statFs = StatFs(sdcard.path)
        val blockSize = statFs.blockSize.toLong()
        val blocks = statFs.blockCount.toLong()
        // Same MiB conversion as sdFreeSize, but over all blocks rather than only the available
        // ones.
        return blockSize * blocks / 1024 / 1024
    }

/** 获取SIM的ICCID*/
@SuppressLint("HardwareIds")
fun getSIMSerial(ctx: Context): String {
    val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return tm.simSerialNumber
}

/**
 * 获取SIM卡的MNC（Mobile Network Code，移动网号码，与移动国别代码相结合来标识一个移动国家中的移动运营商）
 * @param ctx
 * @return
 */
fun getMNC(ctx: Context): String {

    val manager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val mnc: String
    // Returns the operator code only when the SIM is ready, otherwise an empty string.
    if (manager.simState == TelephonyManager.SIM_STATE_READY) {
        mnc = manager.simOperator
    } else {
        mnc = ""
    }
    return mnc

}


/** 获取手机运营商*/
fun getCarrier(ctx: Context): String {
    val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // Lowercased with the default locale, so the result can differ between locales.
    return tm.networkOperatorName.toLowerCase(Locale.getDefault())
}
val supportedABIS: String
    get() = Build.SUPPORTED_ABIS.joinToString(",")
val language: String
    get() = Locale.getDefault().language
val displayVersion: String
    get() = Build.DISPLAY
val psuedoUniqueID: String
    @SuppressLint("NewApi", "HardwareIds")
    get() {
        // String concatenation appends each length modulo 10 as a single digit after "35", so a
        // board length of 7 and a brand length of 5 give "3575".
        var devIDShort = "35" +
                Build.BOARD.length % 10 + Build.BRAND.length % 10

        devIDShort += if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Build.SUPPORTED_ABIS[0].length % 10
        } else {
            Build.CPU_ABI.length % 10
        }
        // The parentheses make these four digits an integer sum that is appended as one number, so
        // lengths 6, 7, 5 and 8 append "26" rather than four separate digits.
        devIDShort += (Build.DEVICE.length % 10 +
                Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 +
                Build.PRODUCT.length % 10)

        // 取不到序列号时使用固定的低位值
        val serial: Long = try {
            // Reads SERIAL by reflection and uses its string hash; any exception switches to the
            // fixed value below.
            Build::class.java.getField("SERIAL").get(null).toString().hashCode().toLong()
        } catch (e: Exception) {
            -1038373421L
        }

        // The digit string's hash becomes the high 64 bits and the serial hash the low 64 bits, so
        // the ID stays the same as long as these Build values do.
        return UUID(devIDShort.hashCode().toLong(), serial).toString()
    }
val hardware: String
    get() = Build.HARDWARE
val product: String
    get() = Build.PRODUCT
val device: String
    get() = Build.DEVICE
val sdkVersionName: String
    get() = Build.VERSION.RELEASE
val sdkVersionCode: Int
    get() = Build.VERSION.SDK_INT


@SuppressLint("MissingPermission", "HardwareIds")
val wifiMacAddress: String
    get() {
        return try {
            val wifiManager = MyApplication.instance?.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // A missing connection info or any other exception is logged and yields an empty
            // string.
            wifiManager.connectionInfo!!.macAddress
        } catch (e: Exception) {
            Timber.e(e)
            ""
        }
    }
fun isDebugEnvironment(context: Context): Boolean {
    return try {
        // True only when the marker file exists under the path from FileIOUtils.getSdcardPath; any
        // error while checking counts as false.
        File("${FileIOUtils.getSdcardPath(context)}/realization123.txt").exists()
    } catch (e: Throwable) {
        false
    }
}
