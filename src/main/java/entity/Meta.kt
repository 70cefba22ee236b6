/*
 * Holds platform, version, identifier and device brand and model fields; each omitted argument
 * takes its default from Constants or Build when the Meta is constructed.
 */
package entity

import android.os.Build
import configs.Constants

data class Meta(
    val platform: String = "android",
    val ver: String = Constants.VERSION,
    val udi: String? = Constants.UDI,
    val uid: Int? = Constants.UID,
    val device_brand: String = Build.BRAND,
    val device_model: String = Build.MODEL,
    val mid: String = Constants.MID,
    val qid: String = Constants.QID
)
