/*
 * Stand-in, not the real SDK anchor-code reporting: it logs what it is asked (tag LKEmProcesser).
 */
package app.launcher.sdk.core.report.anchor

import android.util.Log

object LKEmProcesser {
    private const val PRIVACY_AGREED = 1
    private const val UDI_CREATED = 2
    fun getPrivacyAgreedCode() = PRIVACY_AGREED
    fun getUdiCreatedCode() = UDI_CREATED
    fun sendAnchorCode(code: Int) = Log.i("LKEmProcesser", "sendAnchorCode $code")
}
