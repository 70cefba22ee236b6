/*
 * Each URL is a getter built from ServerConfig.baseUrl on every read, so it follows a changed base
 * URL.
 */
package configs

/** The web pages the app opens, on the app's server. */
object H5 {
    val AUTO_RENEWAL get() = "${ServerConfig.baseUrl}/h5/auto_renewal.html"
    val USER_AGREEMENT get() = "${ServerConfig.baseUrl}/h5/user_agreement.html"
    val PRIVACY_POLICY get() = "${ServerConfig.baseUrl}/h5/privacy_policy.html"
}
