/*
 * A guide screen whose continue button asks PayViewModel for the user's limit on a background
 * coroutine and stores the VIP flag in Constants. Back on the main thread, it either opens the VIP
 * page or starts picture selection. pageSource picks GET_OLD or GET_YOUNG, and that code is kept
 * in currentRequestCode. MyResultCallback reads it when an image comes back, closes this page and
 * pushes the change_age route with the image path and type. A permission result with the second
 * grant given opens the gallery directly, using the request code as the type.
 */
package com.jl.module_camera

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.jl.module_camera.component.PermissionsTipsDialog
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils

import configs.Constants
import configs.FKUtils

import datareport.BigDataReportV2Help.reportOneEvent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AgeGuideFragment : BaseFragment() {
    var isEnterSetting = false
    var permissionsTipsDialog: PermissionsTipsDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_age_guide, container, false)
    }

    /**
     * Listeners are bound here, so the buttons do nothing until the fragment is first visible.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initListener()
    }

    /**
     * 1 maps to GET_OLD and 2 to GET_YOUNG; any other value makes toAddPic do nothing.
     */
    @JvmField
    var pageSource = 1
    private fun initListener() {
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
        }


        view!!.findViewById<TextView>(R.id.btn_goon_make).setOnClickListener {
            // GlobalScope is not tied to this fragment, so the work can finish after the page has
            // been left.
            GlobalScope.launch {
                val bean = viewModel.getUserLimit(1)

                // Written to shared global state before the routing choice, so other screens see
                // the fresh VIP flag.
                Constants.isVip = bean.is_vip() == 1

                GlobalScope.launch(Dispatchers.Main) {
                    if (!isAdded) return@launch // the page was left meanwhile: do nothing
                    // With type 2, a result of 0 pushes the VIP page with source 5; any other
                    // result, such as 2, opens the picker.
                    val openVipPage = FKUtils.openVipPage(
                        2, bean.is_vip() == 1,
                        bean.remaining_times
                    )
                    if (openVipPage == 0) {
                        KueRouter.push(
                            "/qmdr_mine/vip",
                            mapOf("source" to 5)
                        )
                    } else if (FKUtils.openVipPage(
                            2, bean.is_vip() == 1,
                            bean.remaining_times
                        ) == 2
                    ) {
                        toAddPic()

                    } else {
                        toAddPic()
                    }
                }
            }
        }


    }

    internal fun toAddPic() {
        if (pageSource == 1) {
            addPic(GET_OLD)
        } else if (pageSource == 2) {
            addPic(GET_YOUNG)
        }
    }

    val GET_OLD = 1
    val GET_YOUNG = 2
    private var currentRequestCode = -1
    private var mSelectImgPath = ""
    var mCurrentTitle = ""
    var mCutOutEntrance = -1

    /**
     * currentRequestCode must be set before opening, because the callback reads it rather than its
     * own code.
     */
    private fun addPic(code: Int) {
        currentRequestCode = code
        SelecterPicAndTakePhotoHelper.open(requireActivity(), MyResultCallback(code),true)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            permissionsTipsDialog?.dismiss()
        }catch (e: Throwable){

        }
        isEnterSetting = true
        // At least two results are needed, and index 1 is taken as storage; fewer results are
        // treated as a denial.
        if (grantResults.size > 1) {
			val hasStoragePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED
			if (hasStoragePermission) {
				// The incoming requestCode becomes the type. For 1 or 2 the callback routes to
				// change_age; for other values it only reports "mt_pic".
				currentRequestCode = requestCode
				PictureSelector.create(this)
					.openGallery(PictureMimeType.ofImage())
					.imageEngine(GlideEngine.createGlideEngine())
					.selectionMode(PictureConfig.SINGLE)//1
					.isSingleDirectReturn(false)
					.isCompress(true)
					.isWeChatStyle(true)
					.forResult(requestCode, MyResultCallback(requestCode))
				if (currentRequestCode == GET_OLD || currentRequestCode == GET_YOUNG) {
					reportOneEvent("md_pic", "s")
				} else {
					reportOneEvent("mt_pic", "s")
				}
			} else {
				// 权限被拒绝
				ToastUtils.toast("请打开存储权限")
			}
        } else {
            // 权限被拒绝
			ToastUtils.toast("请打开存储权限")
        }

    }

    private inner class MyResultCallback(var code: Int) : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            // An empty result does nothing. Only the first item is used, and its compressPath is
            // taken because compression is enabled.
            if (result.size > 0) {
                val media = result[0]
                mSelectImgPath = media.compressPath
                LogUtils.tag("Path").d(mSelectImgPath)



                if (currentRequestCode == GET_OLD) {
                    reportOneEvent("md_pic", "c", "3")
                    // Going back before pushing replaces this guide page with change_age, so back
                    // from there skips the guide.
                    router.back()

                    router.push(
                        "/qmdr_mine/change_age",
                        mapOf("path" to mSelectImgPath, "type" to GET_OLD)
                    )
                } else if (currentRequestCode == GET_YOUNG) {
                    reportOneEvent("md_pic", "c", "3")
                    router.back()

                    router.push(
                        "/qmdr_mine/change_age",
                        mapOf("path" to mSelectImgPath, "type" to GET_YOUNG)
                    )
                }

            }
        }

        /**
         * Cancelling reports the same "2" event for either type and leaves this page open.
         */
        override fun onCancel() {
            if (currentRequestCode == GET_OLD) {
                reportOneEvent("md_pic", "c", "2")
            } else if (currentRequestCode == GET_YOUNG) {
                reportOneEvent("md_pic", "c", "2")
            }
        }

    }
    /**
     * Created lazily on the first click, scoped to this fragment.
     */
    internal val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }


}
