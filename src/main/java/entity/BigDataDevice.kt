/*
 * Groups seven nullable device strings, so any of them may be left null.
 */
package entity

data class BigDataDevice (
        val UDI: String?,
        val QID: String?,
        val MID: String?,
        val BRAND: String?,
        val MODEL: String?,
        val LOCATION: String?,
        val ANDROIDID: String?
)
