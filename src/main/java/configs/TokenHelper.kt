/*
 * Returns a random UUID made on the first call and stored in its own preferences file; apply
 * writes it in the background, and later calls reuse it.
 */
package configs

import android.content.Context
import java.util.UUID

/** The token the app sends to the camera API: made once and kept on the device. */
object TokenHelper {
    fun getToken(context: Context): String {
        val sp = context.getSharedPreferences("token", Context.MODE_PRIVATE)
        return sp.getString("token", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("token", it).apply()
        }
    }
}
