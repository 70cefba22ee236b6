/*
 * Runs a queue of permission requests one at a time from a headless fragment. startRequest must
 * come first: it keeps only the entries not yet granted, shows the shared DialogHolder dialog and
 * calls requestNext. requestNext fills the dialog with the current entry's title and message and
 * asks the system for that single permission. onRequestPermissionsResult runs the entry's grant or
 * deny callback, advances currentIndex and calls requestNext again, so those methods share
 * currentIndex and pendingPermissions. When the queue is used up, dismissAndFinish closes the
 * dialog, runs the caller's callback and removes the fragment.
 */
package com.android.sdk.ent.utils.permission

import launcher.sdk.core.internal.config.LauncherConfigHolder
import launcher.sdk.core.internal.util.Logger
import launcher.sdk.core.internal.util.dialog.DialogHolder
import launcher.sdk.core.internal.track.Tracker
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.sdk.ent.PermissionEntity
import com.android.sdk.ent.component.LBaseApplication

/**
 * 6.0动态权限申请
 */
class ZmPermissionsFragment : Fragment() {

    private var allPermissionCallBack: () -> Unit = {}
    /**
     * Caller's type from startRequest, sent as the last tracking field; separate from the
     * per-permission code that getPermissionType returns.
     */
    private var permissionType = 1//读取手机状态的权限来
    private var pendingPermissions = ArrayList<PermissionEntity>()
    private var currentIndex = 0

    companion object {
        /**
         * 权限申请间隔 两小时，调试时五分钟
         */
        var intervalMillis: Long = if (LauncherConfigHolder.isDebug) 5 * 60 * 1000L else 2 * 60 * 60 * 1000L
    }

    /**
     * Maps the current entry to a code: READ_PHONE_STATE gives 1, ACCESS_FINE_LOCATION gives 3 and
     * any other name gives 2. It reads pendingPermissions[currentIndex], so it is only called
     * while the index is in range.
     */
    private fun getPermissionType(): Int {
        var permissionType = 2
        val permissionName = pendingPermissions[currentIndex].permissionName
        if (permissionName == Manifest.permission.READ_PHONE_STATE) {
            permissionType = 1
        } else if (permissionName == Manifest.permission.ACCESS_FINE_LOCATION) {
            permissionType = 3
        }
        return permissionType
    }

    /**
     * 开始申请权限
     */
    fun startRequest(permissionType: Int, permissions: List<PermissionEntity>, callback: () -> Unit) {
        this.permissionType = permissionType
        allPermissionCallBack = callback
        pendingPermissions.clear()
        currentIndex = 0
        permissions.forEach {
            // Grant state is checked against the application context, so this filtering does not
            // depend on the fragment's own context.
            if (ContextCompat.checkSelfPermission(LBaseApplication.instance, it.permissionName) != PackageManager.PERMISSION_GRANTED) {
                Logger.log("\u672a\u7533\u8bf7\u6743\u9650:$it")
                pendingPermissions.add(it)
            } else {
                Logger.log("\u540c\u610f\u4e86\u6743\u9650:$it")
            }
        }
        // When every entry is already granted, no dialog is shown and the caller's callback runs
        // at once.
        if (pendingPermissions.isNullOrEmpty()) {
            Logger.log("\u540c\u610f\u4e86\u5168\u90e8\u6743\u9650")
            dismissAndFinish()
        } else {
            // Without a context the dialog is skipped, but the requests still go ahead.
            context?.let {
                DialogHolder.show(it)
            }
            requestNext()
        }
    }

    private fun requestNext() {
        if (currentIndex < pendingPermissions.size) {
            DialogHolder.titleView?.text = pendingPermissions[currentIndex].permissionTitle
            DialogHolder.msgView?.text = pendingPermissions[currentIndex].permissionMsg
            //申请前上报事件
            Tracker.track("otsc", "qx_c", getPermissionType().toString(), this.permissionType.toString())
            // The request code is the queue index: with two pending entries the codes are 0 then
            // 1, which lets onRequestPermissionsResult match each answer to its entry.
            requestPermissions(arrayOf(pendingPermissions[currentIndex].permissionName), currentIndex)
        } else {
            dismissAndFinish()
        }
    }

    // fragment中requestPermissions后会走这个回调
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A result whose code is not the current index, or that reaches a recreated fragment with an
        // empty queue, is ignored and does not advance the queue.
        if (requestCode == currentIndex && currentIndex < pendingPermissions.size) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.log("\u540c\u610f \u6743\u9650\u7c7b\u578b=${getPermissionType()} \uff081.\u8bbe\u5907\u4fe1\u606f\u6743\u9650;2.\u5b58\u50a8\u6743\u9650;3.\u5b9a\u4f4d\u6743\u9650\uff09,\u6765\u81ea\u521d\u59cb\u5316sdk${this.permissionType == 1}")
                //系统选择同意 上报事件
                Tracker.track("otsc", "qx_a", getPermissionType().toString(), this.permissionType.toString())
                pendingPermissions[currentIndex].permissionGrantedCallBack()
                // 获取设备信息权限时回调
                if (permissions[0] == Manifest.permission.READ_PHONE_STATE) {
                    LauncherConfigHolder.onPhoneStateGranted()
                }
            } else {
                Logger.log("\u62d2\u7edd \u6743\u9650\u7c7b\u578b=${getPermissionType()} \uff081.\u8bbe\u5907\u4fe1\u606f\u6743\u9650;2.\u5b58\u50a8\u6743\u9650;3.\u5b9a\u4f4d\u6743\u9650\uff09,\u6765\u81ea\u521d\u59cb\u5316sdk${this.permissionType == 1}")
                //系统选择拒绝
                Tracker.track("otsc", "qx_r", getPermissionType().toString(), this.permissionType.toString())
                pendingPermissions[currentIndex].permissionDeniedCallBack()
            }
            // The queue advances on both grant and denial, so a denied permission is not asked
            // again in this run.
            currentIndex++
            requestNext()
        }
    }

    private fun dismissAndFinish() {
        DialogHolder.dialog?.dismiss()
        allPermissionCallBack.invoke()
        // commitAllowingStateLoss lets the removal proceed even after the host has saved its
        // state; the next checkPermissions then adds a fresh fragment.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
