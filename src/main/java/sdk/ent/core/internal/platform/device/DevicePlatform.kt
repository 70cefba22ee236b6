/*
 * Sets up a device-data repository from stored product settings, and reports SIM presence and
 * anchor codes. configureAndInit stores productId, appKey and appVersion before calling init,
 * because doInit reads them to build the DeviceConfig. init only proceeds when the feature switch
 * is enabled. The platform object is shared, so a later configureAndInit overwrites the stored
 * values but re-runs doInit only while initialized is still false.
 */
package sdk.ent.core.internal.platform.device

import sdk.ent.core.internal.config.LauncherConfigHolder
import sdk.ent.core.internal.feature.FeatureSwitch
import sdk.ent.core.internal.platform.BasePlatform
import sdk.ent.core.internal.platform.identity.third.ThirdIdPlatform
import sdk.ent.core.internal.util.ConfigReader
import sdk.ent.core.internal.util.Logger
import android.content.Context
import android.telephony.TelephonyManager
import com.android.sdk.ent.infomation.InformationCenter
import magicx.device.Device
import magicx.device.DeviceConfig
import magicx.device.DeviceRepository
import magicx.device.MustConfigImpl
import magicx.device.model.DeviceModel

/**
 * magicx 数据收集
 *
 * 设备sim检测
 */
internal object DevicePlatform : BasePlatform() {

    private val ANCHOR_CODE_START = 400
    private val ANCHOR_CODE_PAUSE = 100
    private val ANCHOR_CODE_PLAY = 200
    private val ANCHOR_CODE_END = 300

    val anchorCodeStart: Int
        get() = ANCHOR_CODE_START

    val anchorCodePause: Int
        get() = ANCHOR_CODE_PAUSE

    val anchorCodePlay: Int
        get() = ANCHOR_CODE_PLAY

    val anchorCodeEnd: Int
        get() = ANCHOR_CODE_END

    /**
     * Read on each access from DeviceModel using the application context.
     */
    val detectValue: Float
        get() = DeviceModel.getDetectValue(application)

    private var productId: String? = null
    private var appKey: String? = null
    private var appVersion: String? = null

    public fun configureAndInit(productId: String?, appKey: String?, appVersion: String?) {
        this.productId = productId
        this.appKey = appKey
        this.appVersion = appVersion
        init()
    }

    override val platformId: Int
        get() = 3

    override val isAllowed: Boolean
        get() = FeatureSwitch.isEnabled()


    override fun doInit() {
        Logger.log("Device devices appId:" + InformationCenter.appId())

        // The secret key and isCommonApi are null when LauncherConfigHolder has no config.
        val config = DeviceConfig.Builder(
            productId,
            ConfigReader.read("DEFAULT_QID"),
            appKey,
            appVersion,
            InformationCenter.appId(),
            LauncherConfigHolder.config()?.secretKey,
            LauncherConfigHolder.config()?.isCommonApi,
            InformationCenter.isDebug
        ).build()

        // MustConfigProvider supplies the third id to the repository.
        DeviceRepository.init(application, config, MustConfigProvider())
    }

    /**
     * Returns false only when phone-state permission is held and the SIM state is absent or
     * unknown; without permission, or on any error, it assumes a SIM is present.
     */
    fun hasSimCard(): Boolean {
        try {
            if (InformationCenter.hasReadPhoneState() && Device.checkPermission("android.permission.READ_PHONE_STATE")) {
                val telephonyManager =
                    application.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simState = telephonyManager.simState

                return simState != TelephonyManager.SIM_STATE_ABSENT && simState != TelephonyManager.SIM_STATE_UNKNOWN
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return true
    }

    class MustConfigProvider : MustConfigImpl {
        override fun getThridId(): String {
            // When isDebug is false, the third id is an empty string.
            return if (InformationCenter.isDebug) ThirdIdPlatform.getThirdId() else ""
        }
    }

    /**
     * Any Throwable from the repository is swallowed, so callers get no failure signal.
     */
    fun sendAnchorCode(anchorCode: Int) {
        try {
            DeviceRepository.sendAnchorCode(anchorCode)
        } catch (e: Throwable) {

        }
    }

}
