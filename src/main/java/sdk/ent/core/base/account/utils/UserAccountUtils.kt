/*
 * Copies InformationCenter's channel into its "qid" entry, so both hold the same value afterwards.
 */
package sdk.ent.core.base.account.utils

import com.android.sdk.ent.infomation.InformationCenter

object UserAccountUtils {
    /** The account's qid is the channel the device SDK has written back. */
    fun updateQid() = InformationCenter.putInfo("qid", InformationCenter.getChannel())
}
