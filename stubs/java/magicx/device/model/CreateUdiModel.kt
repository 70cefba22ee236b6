/*
 * Stand-in, not the real magicx device SDK's model: whether its udi creation has succeeded, as the
 * DeviceRepository stand-in records it on the device.
 */
package magicx.device.model

import android.content.Context

object CreateUdiModel {
    fun isCreateUdiSucc(context: Context): Boolean =
        context.getSharedPreferences("magicx_device", Context.MODE_PRIVATE).getBoolean("udi_ok", false)
}
