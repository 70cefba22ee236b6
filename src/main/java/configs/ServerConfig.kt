/*
 * The default is read from the system property when the object first loads. baseUrl can also be
 * reassigned later, and callers that build URLs per call follow it.
 */
package configs

/**
 * The one setting that names the server the app calls (camera API, face-picture task, business API,
 * reports). The start command and the tests point it at the stand-in server with the system
 * property `peaswalk.server`.
 */
object ServerConfig {
    @JvmStatic
    var baseUrl: String = System.getProperty("peaswalk.server") ?: "https://api.camera-service.example"
}
