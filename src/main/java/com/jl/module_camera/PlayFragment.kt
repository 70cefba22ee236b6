/*
 * Hosts the photo-play entry points: two buttons open the age guide route with pageSource 1 or 2,
 * and the certificate button checks the user's limits before opening a picture picker. The
 * certificate check runs on a background coroutine, stores the VIP flag, then returns to the main
 * thread to either push the VIP page or call addPic with TOP_iCON. addPic and the permission path
 * both hand picks to MyResultCallback. That callback branches on the shared currentRequestCode
 * field, so the code must be stored before any picker opens. Certificate picks load a template for
 * mCurrentTitle and go to the cutout page.
 */
package com.jl.module_camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.jl.module_camera.component.PermissionsTipsDialog
import com.jl.module_camera.core.CameraApi
import com.jl.module_camera.core.data.template.TitleInfo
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

import datareport.BigDataReportV2Help

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PlayFragment : BaseFragment() {
    var isEnterSetting = false
    var permissionsTipsDialog: PermissionsTipsDialog? = null
    /**
     * These request codes also travel as the "type" value sent to the change_age route, and the
     * callbacks compare against them.
     */
    val GET_OLD = 1
    val GET_YOUNG = 2
    val TOP_iCON = 3
    /**
     * Starts at -1, which matches no branch, so a callback before any picker opens reports and
     * routes nothing.
     */
    private var currentRequestCode = -1
    private var mSelectImgPath = ""
    private var mTitleInfoList: MutableList<TitleInfo> = ArrayList()
    var mCurrentTitle = ""
    var mCutOutEntrance = -1

    /**
     * Created lazily and scoped to this fragment, so no view model exists until the certificate
     * button is first tapped.
     */
    internal val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.play_fragment, container, false)
    }

    /**
     * Views are looked up and listeners attached only here, so the setup runs once, when the
     * fragment is first visible.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportWANFA("s", "1")
        initView()
        initListener()
    }

    /**
     * Reports a second kind of view event only when the fragment becomes visible again, not when
     * it is hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            BigDataReportV2Help.reportWANFA("s", "2")
        }
    }

    private fun initListener() {
        val getOld = requireView().findViewById<TextView>(R.id.cl_get_old)
        getOld.setOnClickListener {
            BigDataReportV2Help.reportWANFA("b_c", "1")
            router.push("/qmdr_mine/age_guide", mapOf("pageSource" to 1))
        }
        val getYoung = requireView().findViewById<TextView>(R.id.cl_get_young)
        getYoung.setOnClickListener {
            BigDataReportV2Help.reportWANFA("b_c", "2")
            router.push("/qmdr_mine/age_guide", mapOf("pageSource" to 2))
        }
        requireView().findViewById<TextView>(R.id.btn_certificate).setOnClickListener {

            // 证件照
            mCurrentTitle = "证件照"
            // Set before the coroutine starts so that onCancel can report this entrance as "1".
            mCutOutEntrance = 1
            BigDataReportV2Help.reportHomePage("k_c", "2", "证件照", "证件照", "浅蓝证件照")
            // getUserLimit runs off the main thread; the view is touched only inside the nested
            // Main launch.
            GlobalScope.launch {
                val userLimit = viewModel.getUserLimit(2)
                Constants.setVip(userLimit.is_vip() == 1)
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isAdded) return@launch // the page was left meanwhile: do nothing
                    // A result of 0 sends the user to the VIP page with source 4; any other result
                    // opens the picker with TOP_iCON.
                    if (FKUtils.openVipPage(2, userLimit.is_vip() == 1, userLimit.remaining_times) == 0) {
                        KueRouter.push("/qmdr_mine/vip", mapOf("source" to 4))
                    } else if (FKUtils.openVipPage(2, userLimit.is_vip() == 1, userLimit.remaining_times) == 2) {
                        addPic(TOP_iCON)
                    } else {
                        addPic(TOP_iCON)
                    }
                }

            }
        }
    }

    /**
     * 获取照片，并且进入抠图
     */
    private fun constructTitleGetTemplate(titleInfo: TitleInfo, path: String) {
        // Requests one item from the first page; a null result becomes an empty list, so the
        // method returns without navigating.
        val mTemplateInfoList =
            CameraApi.loadMainDataWhitPageSize(titleInfo, 1, false) ?: arrayListOf()
        if (mTemplateInfoList.size <= 0) return
        // A null first element also leads to no navigation.
        mTemplateInfoList[0]?.let {
            router.push(
                "/qmdr_mine/cutout_img",
                mapOf("templateInfo" to it, "imgLocalPath" to path, "pageSource" to 1)
            )
        }
    }

    // 获取title列表
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")

        // Clearing first keeps repeated calls from stacking duplicate titles.
        mTitleInfoList.clear()
        mTitleInfoList.addAll(CameraApi.loadTitleList())
        requireView().findViewById<ImageView>(R.id.btn_enter_vip).setOnClickListener {
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
        }
    }

    /**
     * 选择图片或拍照
     */
    internal fun addPic(requestCode: Int) {
        // Stored in the field because MyResultCallback branches on currentRequestCode, not on its
        // own code.
        currentRequestCode = requestCode
        SelecterPicAndTakePhotoHelper.open(requireActivity(), MyResultCallback(requestCode), true)
    }

    /**
     * 获取拍照权限
     */
    fun getPermissions(requestCode: Int) {
        // Kept in a field so onRequestPermissionsResult can dismiss it when the system answers.
        permissionsTipsDialog = PermissionsTipsDialog(requireActivity()).apply {
            this.show()
        }
        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), requestCode
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Any error from dismissing the dialog is swallowed, so the result is still handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            permissionsTipsDialog?.dismiss()
        } catch (e: Throwable) {
        }
        isEnterSetting = true
        // Only index 1 is checked, which is WRITE_EXTERNAL_STORAGE in the order getPermissions
        // requests. For example, [granted, denied, granted] leads to the toast even though the
        // camera was allowed.
        if (grantResults.size > 1
            && grantResults[1] == PackageManager.PERMISSION_GRANTED
        ) {
            //图片选择
            currentRequestCode = requestCode
            // The same requestCode serves as the selector's result code and the callback's code.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(false)//PictureConfig.SINGLE模式下是否直接返回
                .isCompress(true)
                .isWeChatStyle(true)
                .forResult(requestCode, MyResultCallback(requestCode))
            // GET_OLD and GET_YOUNG share one report key; every other code uses the other one.
            if (currentRequestCode == GET_OLD || currentRequestCode == GET_YOUNG) {
                BigDataReportV2Help.reportOneEvent("md_pic", "s")
            } else {
                BigDataReportV2Help.reportOneEvent("mt_pic", "s")
            }
        } else {
            ToastUtils.toast("请打开存储权限")
        }
    }

    /**
     * 选择图片回调
     */
    private inner class MyResultCallback constructor(var code: Int) :
        OnResultCallbackListener<LocalMedia> {
        /**
         * An empty result does nothing. Otherwise only the first item's compressPath is kept, in
         * mSelectImgPath.
         */
        override fun onResult(result: List<LocalMedia>) {
            if (result.size > 0) {
                val media = result[0]
                mSelectImgPath = media.compressPath
                LogUtils.tag("Path").d(mSelectImgPath)
                // The branch is picked by the fragment field, not by this callback's code, so the
                // latest addPic or permission result decides where the pick goes.
                when (currentRequestCode) {
                    GET_OLD -> {
                        BigDataReportV2Help.reportOneEvent("md_pic", "c", "3")

                        router.push(
                            "/qmdr_mine/change_age",
                            mapOf("path" to mSelectImgPath, "type" to GET_OLD)
                        )
                    }
                    GET_YOUNG -> {
                        BigDataReportV2Help.reportOneEvent("md_pic", "c", "3")
                        router.push(
                            "/qmdr_mine/change_age",
                            mapOf("path" to mSelectImgPath, "type" to GET_YOUNG)
                        )
                    }
                    else -> {
                        // Only TOP_iCON is handled here; any other code gets no report and no
                        // navigation.
                        when (currentRequestCode) {
                            TOP_iCON -> {// 证件照
                                BigDataReportV2Help.reportFive("mt_pic", "c", "3")
                                // The TitleInfo is built with id 0 and the title saved by the
                                // click handler.
                                constructTitleGetTemplate(TitleInfo(0, mCurrentTitle), mSelectImgPath)

                            }
                        }
                    }
                }
            }
        }

        /**
         * Cancels are reported per request code; TOP_iCON also sends mCutOutEntrance as text, such
         * as "1" after the certificate click.
         */
        override fun onCancel() {
            when (currentRequestCode) {
                GET_OLD -> {
                    BigDataReportV2Help.reportOneEvent("md_pic", "c", "2")
                }
                GET_YOUNG -> {
                    BigDataReportV2Help.reportOneEvent("md_pic", "c", "2")
                }
                else -> {
                    when (currentRequestCode) {
                        TOP_iCON -> {
                            BigDataReportV2Help.reportFive("mt_pic", "c", "2",event_time_pic_type = mCutOutEntrance.toString())
                        }
                    }
                }
            }
        }

    }
}
