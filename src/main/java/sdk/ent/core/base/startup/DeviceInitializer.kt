/*
 * Wraps DeviceActivation for the start-up: the privacy answer it gives the device SDK, the udi
 * creation and the activation steps.
 */
package sdk.ent.core.base.startup

import app.launcher.sdk.core.callback.CallbackCenter
import app.launcher.sdk.core.device.DeviceActivation
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.utils.LauncherHandler

/** The device part of the start-up. */
object DeviceInitializer {
    /** The app says whether the device SDK may use private data. */
    fun canAccessPrivacy() = try {
        // A missing callback and one that throws both count as no access.
        CallbackCenter.getAsynCallback()?.deviceInitCanAccessPrivacy() == true
    } catch (e: Throwable) {
        false
    }

    fun postLaunchInit() {
        // Posting defers activation to the LauncherHandler's queue instead of running it inside
        // the caller.
        LauncherHandler.getHandler().post { DeviceActivation.activateOnce() }
    }

    fun createUdi() = DeviceActivation.createUdi()

    /** The device flow for a udi kept from before; a new udi runs it from the UDI-created event. */
    fun initAll() {
        if (InformationCenter.getUdi().isNotEmpty()) DeviceActivation.initAll()
    }
}
