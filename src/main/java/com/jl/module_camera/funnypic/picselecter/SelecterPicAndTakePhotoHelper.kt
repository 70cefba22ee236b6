/*
 * Entry points for getting an image. open and openForChangeFace show PicTypeForSelectButtonDialog
 * in the common or face UI and let it handle permissions and picking. openOnlyTakePhoto skips the
 * sheet and runs the same camera permission flow the dialog uses for taking a photo, without any
 * tips dialog. In every path the result goes to the caller's listener.
 */
package com.jl.module_camera.funnypic.picselecter

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.funnypic.carmera.CamerStarter
import com.jl.module_camera.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX

object SelecterPicAndTakePhotoHelper {
    /**
     * 打开选择图片或拍照的Sheet
     */
    fun open(
        context: FragmentActivity,
        listener: OnResultCallbackListener<LocalMedia>,
        isNeedShowPermissionsTips: Boolean = false
    ) {
        // uiType keeps its default of UI_TYPE_COMM, so this shows the plain picker sheet.
        val dialog = PicTypeForSelectButtonDialog(context, listener, isNeedShowPermissionsTips)
        dialog.show()
    }

    /**
     * 智能头像操作 选择图片或者拍照
     */
    fun openForChangeFace(context: FragmentActivity, listener: OnResultCallbackListener<LocalMedia>) {
        // The face UI routes each choice through the authorization notice, and the tips dialog is
        // forced off.
        val dialog = PicTypeForSelectButtonDialog(
            context, listener, isNeedShowPermissionsTips = false,
            uiType = PicTypeForSelectButtonDialog.UI_TYPE_FACE
        )
        dialog.show()
    }

    /**
     * 检查权限并获取到打开 OnlyTakePhoto
     */
    fun openOnlyTakePhoto(context: FragmentActivity, listener: OnResultCallbackListener<LocalMedia>) {
        val permissions = listOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        )
        // Both permissions are requested in one call. The callback decides between camera, gallery
        // or the settings prompt based on what was granted.
        PermissionX.init(context).permissions(permissions).request { allGranted, grantedList, _ ->
            // 允许的时候
            if (allGranted) {
                CamerStarter.startCarmera(context, listener)
            } else if (grantedList.size == 1 && grantedList[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                PictureSelector.create(context) // 拿相册
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .isSingleDirectReturn(false).isCompress(true).isCamera(false).isWeChatStyle(true)
                    .forResult(listener)
            } else {
                // 当关闭相机权限的时候
                PermissionsTipsUtils.showPermissionsDialog(context)
            }
        }
    }

}
