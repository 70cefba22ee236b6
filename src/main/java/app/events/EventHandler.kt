/*
 * Routes state and lifecycle events into the SDK's activation, device-info, job and reporting
 * modules, with each callback calling several of them in a fixed order. Privacy agreement starts
 * activation and SDK init, a non-empty udi starts the device activation chain, and channel or
 * RValue changes re-evaluate canBH and retry report pushes. onBringtoFront, onSendtoBack and
 * onDisAgreementPloic only call the interface's own behaviour.
 */
package app.events

import app.launcher.sdk.core.device.DeviceActivation
import app.launcher.sdk.core.device.LDeviceInfo
import app.launcher.sdk.core.log.CCLog
import app.launcher.sdk.core.report.alarm.LKAlarmCenter
import app.launcher.sdk.core.report.anchor.LKEmProcesser
import app.launcher.sdk.core.report.push.LReportHandler
import app.launcher.sdk.core.report.record.LPullRecordHandler
import app.launcher.sdk.core.report.sync.LReportInving
import app.launcher.sdk.core.report.timer.LTimedReport
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.events.EventIntf
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.manager.CCJob

object EventHandler : EventIntf {

    override fun onBringtoFront() {
        super.onBringtoFront()
    }

    /**
     * Logs the channel change and re-runs async init, then updates jobs with true where onTimeTick
     * passes false. It republishes canBH and tries a report push; records are pulled only when
     * isImma() is false.
     */
    override fun onUpdateChannel(oldChannel: String, newChannel: String) {
        CCLog.doChannelSet(oldChannel, newChannel)
        LBaseApplication.instance.initAsync()
        CCJob.update(true)
        EventCenter.doCanBHChanged(InformationCenter.canBH())

        LReportInving.tryPushReport()
        if (!InformationCenter.isImma()) {
            LReportInving.pullRecord()
        }
    }

    override fun onSendtoBack() {
        super.onSendtoBack()
    }

    override fun onRValueChanged(value: Float) {
        EventCenter.doCanBHChanged(InformationCenter.canBH())
        LBaseApplication.instance.initAsync()
        LReportInving.tryPushReport()
    }

    /**
     * Runs on each tick and does only a non-forced job update, an alarm update and a timed-report
     * check.
     */
    override fun onTimeTick() {
        CCJob.update(false)
        LKAlarmCenter.update()
        LTimedReport.check()
    }

    override fun onCanBHChanged(value: Boolean) {
        LDeviceInfo.update()
        LReportHandler.tryStartPush()
        LPullRecordHandler.tryStartPullRecord()
    }

    /**
     * A null or empty udi returns before any activation or report. Otherwise the device is
     * activated and its info report pushed, and the AL report is pushed only when isRImmALCan()
     * holds.
     */
    override fun onUDICreated(udi: String?) {
        if (udi.isNullOrEmpty()) return
        DeviceActivation.initAll()
        LDeviceInfo.tryPushReport()
        if (InformationCenter.isRImmALCan()) {
            LDeviceInfo.tryPushReportAL()
        }
    }

    /**
     * The privacy-agreed anchor code is sent first, then activation and device info start, and
     * initSdk runs before initAsync. The external onAgree callback runs last, and only if one is
     * set.
     */
    override fun onAgreementPloic() {
        LKEmProcesser.sendAnchorCode(LKEmProcesser.getPrivacyAgreedCode())
        DeviceActivation.activate()
        LDeviceInfo.start()
        LBaseApplication.instance.initSdk()
        LBaseApplication.instance.initAsync()
        PrivacyPolicyImpl.callback?.onAgree()
    }

    override fun onDisAgreementPloic(isForce: Boolean) {
        super.onDisAgreementPloic(isForce)
    }
}
