/*
 * A full-screen bottom sheet that lets the user pick an image or take a photo. Each choice first
 * requests permissions through PermissionX and then opens the gallery or the camera, which deliver
 * their result to the given listener. For the face UI type, each choice first shows an
 * authorization notice, and the request starts only after it is confirmed. If
 * isNeedShowPermissionsTips is set and a permission is missing, a PermissionsTipsDialog stays up
 * during the request and is closed in the request callback.
 */
package com.jl.module_camera.funnypic.picselecter

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jl.module_camera.R
import com.jl.module_camera.component.PermissionsTipsDialog
import com.jl.module_camera.funnypic.carmera.CamerStarter
import com.jl.module_camera.funnypic.widget.DialogManger
import com.jl.module_camera.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import datareport.BigDataReportV2Help

/**
 * uiType sets both the layout and whether clicks go through the notice. isNeedShowPermissionsTips
 * only affects the extra tips dialog.
 */
class PicTypeForSelectButtonDialog(
    private val inContext: FragmentActivity,
    private val listener: OnResultCallbackListener<LocalMedia>,
    private val isNeedShowPermissionsTips: Boolean = false,
    private val uiType: Int = UI_TYPE_COMM
) : BottomSheetDialog(inContext, R.style.BottomSheetDialogStyle) {
    /** 相机和之前的选图选择框UI */
    companion object {
        const val UI_TYPE_COMM = 0
        const val UI_TYPE_FACE = 1
    }

    /** 弹窗 */
    private var permissionsTipsDialog: PermissionsTipsDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any uiType other than UI_TYPE_COMM, not only UI_TYPE_FACE, gets the second layout.
        setContentView(if (uiType == UI_TYPE_COMM) R.layout.dialog_pictype_bottom_sheet else R.layout.dialog_bottom_sheet)
        window?.let { window ->
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,//设置弹框的宽度为全屏
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            //清空BottomSheetDialog背景
            val bottomSheet = window.findViewById<View>(R.id.design_bottom_sheet)
            // Clearing the sheet container's default background lets the transparent areas of the
            // full-screen layout show through.
            bottomSheet.background = ColorDrawable(Color.TRANSPARENT)

        }
        initViews()
    }

    private fun initViews() {
        // The safe calls let a layout that lacks one of these views just skip its listener.
        findViewById<View>(R.id.dialog_dismiss_iv)?.setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.dialog_choose_pic_ll)?.setOnClickListener {
            // In face mode the sheet stays open behind the notice. It is closed only when the
            // notice is confirmed.
            if (uiType == UI_TYPE_FACE) {
                showWarmTipDialog(0)
            } else {
                // The sheet is closed before the request, so the system permission prompt is not
                // shown over it.
                dismiss()
                checkPermissionAndSelectPic()
            }
        }
        findViewById<View>(R.id.dialog_take_pic_ll)?.setOnClickListener {
            if (uiType == UI_TYPE_FACE) {
                showWarmTipDialog(1)
            } else {
                dismiss()
                checkPermissionAndTakePhoto()
            }
        }
    }

    /** 智能头像：先弹出授权提示框，确认后再检查权限（0 选图，其它拍照） **/
    private fun showWarmTipDialog(type: Int) {
        val dialog = DialogManger.create(inContext, R.layout.dialog_authoriza_tips)
        // "c" is reported when the notice is confirmed, and "s" is reported after it is shown.
        dialog.findViewById<Button>(R.id.dialog_authoriza_know_btn).setOnClickListener {
            BigDataReportV2Help.reportHLXCTIP("c")
            if (type == 0) {
                checkPermissionAndSelectPic()
            } else {
                checkPermissionAndTakePhoto()
            }
            // Dismissing the sheet after the request starts does not stop the callback, because
            // the callback only uses inContext and listener.
            dismiss()
            dialog.dismiss()
        }
        dialog.show()
        BigDataReportV2Help.reportHLXCTIP("s")
    }

    /** 拍照权限检查 */
    private fun checkPermissionAndTakePhoto() {
        val permissions = listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        // The tips dialog must be shown before the request so it stays visible while the system
        // prompt is up. The callback then closes it through the field.
        checkNeedShowPermissionsTips(permissions) // 检查要不要权不够 弹一个弹窗
        PermissionX.init(inContext).permissions(permissions).request { allGranted, grantedList, _ ->
            runCatching {
                // runCatching keeps an exception from dismissing the tips dialog from stopping the
                // result handling below.
                permissionsTipsDialog?.dismiss()
            }
            // 允许的时候
            if (allGranted) {
                // If storage is granted and the camera is denied, grantedList is
                // [WRITE_EXTERNAL_STORAGE], so the user falls back to the gallery with its camera
                // entry turned off.
                CamerStarter.startCarmera(inContext, listener)
            } else if (grantedList.size == 1 && grantedList[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                PictureSelector.create(inContext) // 拿相册
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(false).isCompress(true).isCamera(false).isWeChatStyle(true)
                    .forResult(listener)
            } else {
                // 当关闭相机权限的时候
                PermissionsTipsUtils.showPermissionsDialog(inContext)
            }
        }
    }

    /** 选择图片权限检查 */
    private fun checkPermissionAndSelectPic() {
        // Picking from the gallery needs only storage, so a denied camera does not block this
        // path.
        val permissions = listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE // 只允许存储权限不要相机的权限
        )
        checkNeedShowPermissionsTips(permissions)
        PermissionX.init(inContext).permissions(permissions).request { allGranted, _, _ ->
            runCatching {
                permissionsTipsDialog?.dismiss()
            }
            // 通过
            if (allGranted) {
                PictureSelector.create(inContext)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(false).isCompress(true).isCamera(false).isWeChatStyle(true)
                    .forResult(listener)
            } else {
                PermissionsTipsUtils.showPermissionsDialog(inContext)
            }
        }
    }

    /** 检查要不要弹一个权限不够的弹窗 */
    private fun checkNeedShowPermissionsTips(permissions: List<String>) {
        // This is false by default, and openForChangeFace passes false, so the tips dialog appears
        // only when a caller opts in.
        if (!isNeedShowPermissionsTips) return
        // checkPermissions returns true when a permission is missing. For example, storage granted
        // and camera denied gives true, so the tips dialog is shown.
        if (checkPermissions(permissions)) {// 弹一个权限不够的
            val permissionsTipsDialog = PermissionsTipsDialog(inContext)
            permissionsTipsDialog.show()
            this.permissionsTipsDialog = permissionsTipsDialog
        }
    }

    /**
     * Returns true at the first permission that is not granted. An empty list returns false.
     */
    private fun checkPermissions(permissions: List<String>): Boolean {
        permissions.forEachIndexed { _, permission ->
            if (ContextCompat.checkSelfPermission(
                    inContext, permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
        }
        return false
    }

}
