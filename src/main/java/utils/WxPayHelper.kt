/*
 * Starts a WeChat Pay payment. launchPay posts the money type through the app's HTTP client. On
 * error code 0 it reads data.app_response from the reply into a PayReq, which the shared IWXAPI
 * sends to the WeChat app. Replies with other error codes are ignored, and malformed replies are
 * dropped after their stack trace is printed.
 */
package utils

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getErrorCode
import configs.getHttp
import org.json.JSONObject
import kotlin.LazyThreadSafetyMode

class WxPayHelper {

    companion object {
        //申请的appid
        val wxapi: IWXAPI by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // Created on first access under a lock, so concurrent first calls share one instance,
            // and registerApp runs once with the same id.
            val appId = "YOUR_WX_APP_ID"
            WXAPIFactory.createWXAPI(BaseApplication.app, appId, true).apply {
                registerApp(appId)
            }
        }

        fun launchPay(type: String) {
            Kue.kue.getHttp().post {
                setData(mapOf("money_type" to type))
                then { response ->
                    when (response.getErrorCode()) {
                        0 -> {
                            try {
                                // A missing key throws JSONException, caught below, so no payment
                                // request is sent.
                                val appResponse = JSONObject(response.data).getJSONObject("data")
                                    .getJSONObject("app_response")
                                val req = PayReq()
                                with(req) {
                                    appId = appResponse.getString("appid")
                                    partnerId = appResponse.getString("partnerid")
                                    prepayId = appResponse.getString("prepayid")
                                    nonceStr = appResponse.getString("noncestr")
                                    timeStamp = appResponse.getString("timestamp")
                                    sign = appResponse.getString("sign")
                                    packageValue = appResponse.getString("package")
                                    extData = "qiha"
                                    wxapi.sendReq(this)
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }
}
