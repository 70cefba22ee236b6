/*
 * Stand-in, not the real MagicOAID SDK: the device's OAID is an id made on first ask and kept on the
 * device; like the device ids, it is empty until the app's privacy gate allows.
 */
package magic.oaid

import android.content.Context
import magicx.device.DeviceRepository
import java.util.UUID

object MagicOAID {
    fun get(context: Context): String {
        if (!DeviceRepository.isAllowed()) return ""
        val sp = context.getSharedPreferences("magic_oaid", Context.MODE_PRIVATE)
        return sp.getString("oaid", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("oaid", it).apply()
        }
    }
}
