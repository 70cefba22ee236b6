/*
 * Reads the device ids, channel and activation from DeviceRepository on every call and combines
 * them with two in-memory fields. The first, initialized, decides isImma; the second, mode,
 * appears only in getInfo. canBH and isRImmALCan stack these checks one on another.
 */
package com.android.sdk.ent.infomation

import app.launcher.sdk.core.callback.CallbackCenter
import com.android.sdk.ent.component.LBaseApplication
import magic.oaid.MagicOAID
import magicx.device.DeviceRepository

/**
 * The SDK's state: the device's ids, channel and activation as the device SDK keeps them, and the
 * information mode, which is immature until the loaded config or the start's 10 s fallback sets it.
 */
object InformationCenter {
    val instance: InformationCenter
        get() = this

    private const val UNSET_PULL = -1
    private const val DEFAULT_PULL = 0

    private var mode = 0
    private var initialized = false
    private val info = HashMap<String, Any?>()

    fun getUdi(): String = DeviceRepository.getUdi()

    fun getChannel(): String = DeviceRepository.getQid()

    fun isActivated() = DeviceRepository.isActivated()

    /** The channel has been written back by the device SDK. */
    fun isUpdateQid() = getChannel().isNotEmpty()

    /** The channel is asked for a udi, so only once one exists. */
    fun canUpdateQid() = getUdi().isNotEmpty()

    fun getOaid(): String = MagicOAID.get(LBaseApplication.application)

    /** The app has not allowed the OAID. */
    fun isLimited() = try {
        // A null callback, any answer other than true, or a throw all count as limited.
        CallbackCenter.getAsynCallback()?.deviceInitCanAccessOaid() != true
    } catch (e: Throwable) {
        true
    }

    fun isInitialized() = initialized

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun isImma() = !initialized

    fun canBH() = isActivated() && !isImma()

    /**
     * E.g. activated but not yet initialized: isImma is true, so canBH and this are both false.
     */
    fun isRImmALCan() = canBH() && !isLimited()

    fun getUnsetPull() = UNSET_PULL

    fun getDefaultPull() = DEFAULT_PULL

    /** No start source is recorded by the SDK itself. */
    fun pullType() = UNSET_PULL

    fun putInfo(key: String, value: Any?) {
        info[key] = value
    }

    /**
     * Builds a new map each call; the three live keys come last and override same-named keys set
     * by putInfo.
     */
    fun getInfo(): Map<String, Any?> = info + mapOf("udi" to getUdi(), "channel" to getChannel(), "mode" to mode)
}
