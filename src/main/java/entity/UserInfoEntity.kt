/*
 * Holds a user's profile, account bindings and balances, read from JSON through Gson and
 * Serializable via java.io.
 */
package entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * SerializedName maps JSON keys such as nick_name, avatar, phone, wx, invitation_code and is_real
 * onto differently named properties; online defaults to 1, other numbers to 0.
 */
data class UserInfoEntity(
    var token: String = "",
    @SerializedName("nick_name")
    var user_name: String = "",
    @SerializedName("avatar")
    var head_img: String? = "",
    var id: Int = 0,
    var need_bind_phone: Boolean = false,
    @SerializedName("phone")
    var bingPhone: String? = "",
    @SerializedName("wx")
    var bingWx: String? = "",

    @SerializedName("invitation_code")
    var inviteCode: String? = "",

    @SerializedName("is_real")
    var member: Int = 0,

    var online: Int = 1,

    val balance: Float = 0f,

    val coin: Int = 0,
    val deleted: Int = 0,
    var isDelete: Boolean = false,

    ): BaseEntity(), Serializable
