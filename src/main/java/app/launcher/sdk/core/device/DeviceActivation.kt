/*
 * Drives device activation and identifier upkeep through DeviceRepository. activate and
 * activateOnce start the app with a callback object that supplies udi, pull source and
 * first-launch time. createUdi asks the repository for a udi and then announces it through
 * onUdiCreated. updateQid and syncDevice fetch a qid and turn udi or qid changes into EventCenter
 * events. Every method sits in the companion object and keeps no state of its own: activation
 * status, udi and channel are read from InformationCenter, CCData and LauncherSP on each call.
 * initAll runs activate, updateQid and initRegisterExposure in that order.
 */
package app.launcher.sdk.core.device

import android.app.Application
import app.launcher.sdk.core.callback.CallbackCenter
import app.launcher.sdk.core.report.anchor.LKEmProcesser
import app.launcher.sdk.core.util.LauncherLog
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.data.CCData
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.utils.LauncherSP
import kotlin.jvm.internal.Ref
import magic.oaid.MagicOAID
import magicx.device.Device
import magicx.device.DeviceRepository
import magicx.device.model.CreateUdiModel

/**
 * 激活
 */
class DeviceActivation {

    companion object {

        fun initAll(){
            activate()
            updateQid()
            initRegisterExposure()
        }

        fun initRemain(){
            LauncherLog.debug("initReMain")
            if (Device.getAndroidId().isNotEmpty() || MagicOAID.get(getApplication()).isNotEmpty() || Device.getIMEI().isNotEmpty()) {
                // Runs only if at least one of Android ID, OAID or IMEI is non-empty. Then it also
                // needs canStay() true and isImma() false. For example, canStay true with isImma
                // true returns here. The stay is saved in LauncherSP before the repository call.
                if (!(LauncherSP.canStay() && !InformationCenter.isImma())) return
                LauncherSP.saveStay()
                DeviceRepository.stayApp()
            }
        }

        fun initRegisterExposure(){
            // If no async callback is set, the safe call skips registerUid. Any Throwable is
            // logged and swallowed, so initAll still returns normally.
            try {
                CallbackCenter.getAsynCallback()?.registerUid()
            }catch (e:Throwable){
                LauncherLog.debug(e)
            }
        }


        fun activate() {
            LauncherLog.debug("activation，udi:${InformationCenter.getUdi()} is:${InformationCenter.isActivated()}")
            // Once InformationCenter reports the device as activated, this method does nothing.
            if (!InformationCenter.isActivated()) {
                LauncherLog.info("call activation")
                DeviceRepository.startApp(
                    StartAppCallback()
                )
            }
        }

        fun createUdi() {
            //创建udi接口
            LauncherLog.debug("createUDI：${InformationCenter.getUdi()}")
            // Returns early when CreateUdiModel records an earlier success. Otherwise onUdiCreated
            // runs from the createUDI completion lambda.
            if (CreateUdiModel.isCreateUdiSucc(getApplication())) {
                return
            }
            DeviceRepository.createUDI {
                onUdiCreated()
            }
        }

        fun getApplication(): Application {
            return LBaseApplication.instance
        }

        fun updateQid() {
            LauncherLog.debug("updateQid：${InformationCenter.isUpdateQid()}")
            if (InformationCenter.canUpdateQid()) {
                // A mutable holder for the udi at request time, so handleQidUpdate can compare the
                // udi after the response and replace the snapshot.
                val currentUDI = Ref.ObjectRef<String?>()
                currentUDI.element = InformationCenter.getUdi();
                // The channel is captured before the request, so any later channel event carries
                // the value from before the update.
                val oldChannel: String? =
                    InformationCenter.getChannel()
                DeviceRepository.updateChannel { qidChanged: Boolean, result: MutableMap<String?, Any?> ->
                    handleQidUpdate(currentUDI, oldChannel, qidChanged, result)
                }
            }
        }

        fun syncDevice() {
            LauncherLog.debug("syncDevice")
            val oldChannel: String? =
                InformationCenter.getChannel()
            DeviceRepository.syncDevice { qidChanged: Boolean, result: Map<String?, Any?> ->
                handleQidSync(oldChannel, qidChanged, result)
            }
        }

        /**
         * Returns the callback's pull unless it equals the unset marker from InformationCenter, in
         * which case the default is used. For example, isPull() returning getUnsetPull() gives
         * getDefaultPull(). The returned value comes from a second isPull() call.
         */
        fun resolvePull(): Int {
            val callback = CallbackCenter.getAsynCallback()
            if (callback != null) {
                try {
                    val pull = callback.isPull()
                    // 未设置来源时使用默认值
                    return if (pull != InformationCenter.getUnsetPull()) {
                        callback.isPull()
                    } else InformationCenter.getDefaultPull()
                } catch (e: Throwable) {
                }
            }

            // Reached when no async callback is registered or when isPull() threw.
            return InformationCenter.getDefaultPull()
        }

        /**
         * Passed to startApp by activate. It supplies the same values as StartAppLauncherCallback
         * and also logs the first-launch time.
         */
        class StartAppCallback : DeviceRepository.CallBackImpl {

            override fun getUdi(): String {
                return InformationCenter.getUdi()
            }

            override fun getPull(): Int {
                val pull = resolvePull()
                LauncherLog.debug("start form：$pull")
                return pull
            }

            override fun getFirstTime(): Long {
                LauncherLog.debug("getFirstTime：" + CCData.getData().getFirstTime())
                return CCData.getData().getFirstTime();
            }
        }

        class StartAppLauncherCallback : DeviceRepository.CallBackImpl {

            override fun getUdi(): String {
                return InformationCenter.getUdi()
            }

            override fun getPull(): Int {
                val pull = resolvePull()
                LauncherLog.debug("start form：$pull")
                return pull
            }

            override fun getFirstTime(): Long {
                return CCData.getData().getFirstTime();
            }
        }

        /**
         * 未激活时通知启动
         */
        fun activateOnce() {
            LauncherLog.debug("activationOnce")
            // Unlike activate, this uses startAppLauncher with StartAppLauncherCallback when the
            // device is not yet activated.
            if (InformationCenter.isActivated()) {
                return
            }
            DeviceRepository.startAppLauncher(
                StartAppLauncherCallback()
            )
        }


        /**
         * The udi-created anchor code is sent before the udi event, and both use the udi current
         * at this call.
         */
        fun onUdiCreated(){
            LauncherLog.debug("createUDI succ：${InformationCenter.getUdi()}")
            LKEmProcesser.sendAnchorCode(LKEmProcesser.getUdiCreatedCode())
            //通知udi生成完毕
            EventCenter.doUDICreated(
                InformationCenter.getUdi()
            )
        }

        fun handleQidSync(oldChannel:String?,qidChanged: Boolean, result: Map<String?, Any?>){
            // A null or empty "qid" in the result ends the handling, even if qidChanged is true.
            val qid = result["qid"] as String?
            if (qid.isNullOrEmpty()) return
            // The new qid itself is passed as the new channel, whereas handleQidUpdate passes
            // InformationCenter.getChannel().
            if (qidChanged) {
                //qid有变化
                EventCenter.doUpdateChannel(oldChannel, qid)
            }
        }

        fun handleQidUpdate(currentUDI: Ref.ObjectRef<String?>,oldChannel:String?,qidChanged: Boolean,result: MutableMap<String?, Any?>){
            val qid = result["qid"] as String?
            LauncherLog.debug("qid:$qid")
            if (qid.isNullOrEmpty()) return
            //qid有更新
            val udi = InformationCenter.getUdi()
            // If the udi differs from the snapshot taken in updateQid, a udi-created event is sent
            // and the snapshot is refreshed.
            if (udi != currentUDI.element) {
                //udi有更新
                LauncherLog.debug("updateQid，udi not as same，currentUDI:" + udi + " oldUDI:" + currentUDI.element)
                EventCenter.doUDICreated(udi)
                currentUDI.element = InformationCenter.getUdi()
            }
            // Any Throwable from reading the channel or sending the event is printed and does not
            // reach the repository callback.
            if (qidChanged) {
                //qid有变化
                try {
                    val currentChannel = InformationCenter.getChannel()
                    EventCenter.doUpdateChannel(oldChannel, currentChannel)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }


    }
}
