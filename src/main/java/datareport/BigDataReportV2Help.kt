/*
 * Builds event reports and posts them as JSON to the report endpoint. The public functions differ
 * only in the event name and the named values they attach: item reporters pass eight fields
 * through sendItem, the rest only act and code, or one extra value. send gathers the device fields
 * and the body on the caller's thread, then hands the POST to one daemon thread. Reports therefore
 * go out one at a time in call order without blocking the caller. A failed send is logged and
 * dropped, with no retry.
 */
package datareport

import android.os.Build
import android.provider.Settings
import com.google.gson.Gson
import com.zm.common.BaseApplication
import com.zm.common.utils.LogUtils
import configs.Constants
import configs.ServerConfig
import entity.BigDataDevice
import entity.BigDataReportEntity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Executors

/**
 * The app's event reports. Each function sends one event (its act and code, with the device, and
 * the further values given) by HTTP POST to the report endpoint, on a background thread.
 */
object BigDataReportV2Help {

    /**
     * Built on first use, which happens on the report thread.
     */
    private val client by lazy { OkHttpClient() }
    /**
     * A single worker keeps reports in call order; the daemon flag lets the JVM exit without
     * waiting for queued reports.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "report").apply { isDaemon = true } }
    private val gson = Gson()

    /**
     * With the default empty msg the report carries empty params, since send drops empty values.
     */
    fun reportOneEvent(event: String, act: String, code: String = "", msg: String = "") =
        send(event, act, code, "msg" to msg)

    fun reportFive(event: String, act: String, code: String = "", event_time_pic_type: String = "") =
        send(event, act, code, "event_time_pic_type" to event_time_pic_type)

    fun reportHomePage(act: String, code: String = "", title: String = "", subTitle: String = "", templateName: String = "") =
        send("home_page", act, code, "title" to title, "sub_title" to subTitle, "template_name" to templateName)

    /**
     * These attach no extra values; reportWDD and reportHLXCTIP always send an empty code.
     */
    fun reportWANFA(act: String, code: String = "") = send("wanfa", act, code)

    fun reportWYDY(act: String, code: String = "") = send("wydy", act, code)

    fun reportWDD(act: String) = send("wdd", act, "")

    fun reportWMi(act: String, code: String) = send("wmi", act, code)

    fun reportHLXCTIP(act: String) = send("hlx_ctip", act, "")

    fun reportDressPage(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                        errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("dress_page", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXM(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                   errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_m", act, code, name, id, type, errorCode, errorMsg, source)

    /**
     * JvmOverloads gives Java callers the shorter forms, because Java has no default arguments;
     * the other item reporters need every argument from Java.
     */
    @JvmOverloads
    fun reportHLXMF(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                    errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_mf", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXCSTC(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                      errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_cstc", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXCTIP1(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                       errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_ctip1", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXFISH(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                      errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_fish", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXFP(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                    errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_fp", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXING(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                     errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_ing", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXNOSA(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                      errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_nosa", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXPIC(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                     errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_pic", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXSA(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                    errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_sa", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXSYCZ(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                      errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_sycz", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXZZF(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                     errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_zzf", act, code, name, id, type, errorCode, errorMsg, source)

    fun reportHLXZZS(act: String, code: String = "", name: String = "", id: String = "", type: String = "",
                     errorCode: String = "", errorMsg: String = "", source: String = "") =
        sendItem("hlx_zzs", act, code, name, id, type, errorCode, errorMsg, source)

    /**
     * Maps the item fields to snake_case param keys: errorCode becomes error_code and errorMsg
     * becomes error_msg.
     */
    private fun sendItem(event: String, act: String, code: String, name: String, id: String, type: String,
                         errorCode: String, errorMsg: String, source: String) =
        send(event, act, code, "name" to name, "id" to id, "type" to type,
            "error_code" to errorCode, "error_msg" to errorMsg, "source" to source)

    private fun send(event: String, act: String, code: String, vararg params: Pair<String, String>) {
        // BaseApplication.app is lateinit, so a report before Application.onCreate has set it
        // throws here, on the caller's thread.
        val app = BaseApplication.app
        // UDI stays null until the SDK sets it, and the sixth field is always null here; the last
        // field is the system's ANDROID_ID.
        val device = BigDataDevice(
            Constants.UDI, Constants.QID, Constants.MID, Build.BRAND, Build.MODEL, null,
            Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
        )
        val body = mapOf(
            "event" to event,
            "device" to device,
            "data" to listOf(BigDataReportEntity(act = act, code = code)),
            "params" to params.filter { it.second.isNotEmpty() }.toMap()
        )
        // Serialised before queuing, so later changes to Constants don't alter a report already
        // waiting.
        val json = gson.toJson(body)
        // The URL is also fixed at call time, so a baseUrl change affects only later reports.
        val url = ServerConfig.baseUrl + "/report/v2"
        executor.execute {
            try {
                val request = Request.Builder().url(url)
                    .post(json.toRequestBody("application/json; charset=utf-8".toMediaType())).build()
                // The response is closed unread: only exceptions such as no connection or a
                // timeout reach the log, not HTTP error statuses.
                client.newCall(request).execute().close()
            } catch (e: Exception) {
                LogUtils.tag("BigDataReport").d("$event not sent: $e")
            }
        }
    }
}
