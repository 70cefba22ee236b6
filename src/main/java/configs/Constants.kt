package configs

/**
 * App-wide values. The VIP flag is one flag under all the forms the callers use (`vip`, `isVip`,
 * `isVip()`, `setVip(x)`); it starts unpaid.
 */
class Constants {
    companion object {
        const val PACKAGE_NAME = "com.ys.peaswalk"
        const val VERSION = "1.0"

        /** Device id given by the SDK once created. */
        var UDI: String? = null
        var UID: Int? = null
        var MID: String = ""
        var QID: String = ""

        private var vipFlag = false

        @get:JvmName("vipGet")
        @set:JvmName("vipSet")
        var vip: Boolean
            get() = vipFlag
            set(value) {
                vipFlag = value
            }

        @get:JvmName("isVipGet")
        @set:JvmName("isVipSet")
        var isVip: Boolean
            get() = vipFlag
            set(value) {
                vipFlag = value
            }

        fun isVip(): Boolean = vipFlag

        fun setVip(value: Boolean) {
            vipFlag = value
        }

        /** Java reads it as `Constants.Companion.getPACKAGE_NAME()`. */
        fun getPACKAGE_NAME(): String = PACKAGE_NAME
    }
}
