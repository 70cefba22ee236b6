/*
 * Shows a finished picture fetched from video_url and lets the user save it to the device or share
 * it, asking before leaving if nothing was saved. The @Autowired fields carry the route arguments,
 * and initView wires the buttons. Each save or share click sends an analytics event and sets type
 * (1 save, 0 share). It then either calls downLoadVideo or, while canUse is false, shows the VIP
 * prompt from showTipDialog. A successful download sets isSave and sharePath, so later clicks
 * reuse that file and back navigation skips the confirmation. isLoading blocks overlapping runs.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.android.sdk.lib.common.util.ToastUtils
import com.bumptech.glide.Glide
import com.jl.module_camera.R
import com.jl.module_camera.component.SaveProgressDialog
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.widget.DialogManger
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.liulishuo.filedownloader.FileDownloader
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.module.share.ShareUntil
import com.zm.myapplication.saveFile.AndroidDownloadManager
import com.zm.myapplication.saveFile.DownloadListener
import com.zm.myapplication.saveFile.FileUtils

import datareport.BigDataReportV2Help

import entity.DressInfo

import java.io.File

class SaveSharePictureFragment : BaseFragment() {
    /**
     * Remote address of the picture. Glide previews it, downLoadVideo downloads it, and the VIP
     * route receives it inside SaveDressBean. It is lateinit, so it must be injected before
     * initView reads it.
     */
    @Autowired
    lateinit var video_url: String

    /**
     * Its name and id go into every analytics report here, so it must be injected before
     * onFragmentFirstVisible or any click handler runs.
     */
    @Autowired
    lateinit var dressInfo: DressInfo

    /**
     * Only forwarded into SaveDressBean when the user opens the VIP page. The -1 default is
     * overwritten by the injector.
     */
    @JvmField
    @Autowired
    var position: Int = -1

    /**
     * Local path of the downloaded picture. It stays empty until onSuccess, and the share shortcut
     * in downLoadVideo reuses it once isSave is true.
     */
    var sharePath = ""

    /**
     * Converted to a string and sent with every analytics report. It is also passed into
     * SaveDressBean.
     */
    @JvmField
    @Autowired
    var module: Int = -1

    /**
     * When true, initView starts with canUse false and shows the VIP prompt at once.
     */
    @JvmField
    @Autowired
    var isTry = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_make_picture_success, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Sends the "s" show event once, the first time the fragment becomes visible.
        BigDataReportV2Help.reportHLXFISH("s",
            "",
            dressInfo.name,
            "${dressInfo.id}",
            "$module",
            "",
            "",
            "0")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private lateinit var videoView: ImageView
    private fun initView() {
        // These lookups search the whole activity's view hierarchy, not just this fragment's view,
        // so each ID resolves to the first match in the activity.
        videoView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        val backIv = requireActivity().findViewById<ImageView>(R.id.fragment_mv_success_back_iv)
        val saveBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_save_btn)
        val shareBtn = requireActivity().findViewById<Button>(R.id.fragment_mv_success_share_btn)

        CLog.i("aaa", "-----------------> onResponseStreamInUI 加载")
        Glide.with(requireContext()).load(video_url).into(videoView)

        CLog.i("---------------->SaveShareFragment url $video_url ")

        backIv.setOnClickListener {
            onBackPressed()
        }

        saveBtn.setOnClickListener {
            CLog.i("--------------> saveBtn")
            // type must be set before downLoadVideo, which branches on it to choose between saving
            // and sharing.
            type = 1
            BigDataReportV2Help.reportHLXFISH("c_s",
                "",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0")
            if (canUse){
                downLoadVideo()
            }else{
                showTipDialog()
            }
        }

        shareBtn.setOnClickListener {
            CLog.i("--------------> shareBtn 微信分享 ！")
            // 0 selects the share branch in downLoadVideo and in its onSuccess callback.
            type = 0
            BigDataReportV2Help.reportHLXFISH("c_f",
                "",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0")
            if (canUse){
                downLoadVideo()
            }else{
                showTipDialog()
            }
        }

        // Trial mode. The activity-scoped VipViewModel reports the save status, and a true value
        // unlocks save and share. No path here sets canUse back to false.
        if (isTry) {
            canUse = false
            showTipDialog()
            savePhotoDressViewModel.getSavePhotoDressStatus().observe(this@SaveSharePictureFragment,
                Observer {
                    if (it) {
                        canUse = true
                    }
                })
        }
    }

    /**
     * Builds a new dialog on every call. Cancel reports "2" and closes the dialog. Sure reports
     * "1" and pushes the VIP route with a SaveDressBean. The "s" show event is reported after the
     * listeners are attached.
     */
    private fun showTipDialog() {
        val noNumberTips = DialogManger.create(requireActivity(), R.layout.dialog_to_vip)
        noNumberTips.findViewById<Button>(R.id.cancel).setOnClickListener {
            BigDataReportV2Help.reportHLXSYCZ(
                "c",
                "2",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0"
            )
            noNumberTips.dismiss()
        }
        noNumberTips.findViewById<Button>(R.id.sure).setOnClickListener {

            BigDataReportV2Help.reportHLXSYCZ(
                "c",
                "1",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0"
            )
            // Bundles the picture address, dressInfo, position and module, so the VIP page
            // receives the picture being saved.
            val url = SaveDressBean(video_url, 0, 0, dressInfo, position, module)

            //跳转会员界面
            KueRouter.push(
                "/qmdr_mine/vip",
                mapOf("source" to 7, "toPage" to 4, "saveDressBean" to url)
            )


            noNumberTips.dismiss()
        }
        BigDataReportV2Help.reportHLXSYCZ(
            "s",
            "",
            dressInfo.name,
            "${dressInfo.id}",
            "$module",
            "",
            "",
            "0"
        )
        noNumberTips.show()
    }


    /**
     * Scoped to the activity, so this fragment shares the instance with other fragments of the
     * same activity. The first access needs the fragment to be attached.
     */
    private val savePhotoDressViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }
    /**
     * True from the start of downLoadVideo until each exit path resets it, so repeated clicks are
     * ignored meanwhile.
     */
    var isLoading = false
    /**
     * Set by the first successful download and never cleared. From then on save, share and back
     * use their shortcuts.
     */
    var isSave = false
    var canUse = true
    var type = 0

    /**
     * Downloads the picture once, then shares it or shows the saved dialog. After isSave, it
     * reuses the stored result without a new download.
     */
    private fun downLoadVideo() {

        // A second click during a download returns here without side effects.
        if (isLoading) return



        /**
         * 思路：canUse表明可用，canUse默认为true；试用时显示弹窗，变量置为false。

        然后在点击保存或分享的时候，如果不可用，显示弹窗。

        同时如果保存状态回调为true，变量置为true，功能可用。
         */


        CLog.i("-----------------> downLoadVideo ")
        isLoading = true

        // Shortcut after a successful download. Share reuses sharePath, and save shows only the
        // toast and success dialog. Both reset isLoading before returning, because no callback
        // will.
        if (type == 0) {
            //分享
            if (isSave) {
                ShareUntil.sharePictureForWhichApp(requireContext(), sharePath)
                isLoading = false
                return
            }
        } else {
            //保存
            if (isSave) {
                ToastUtils.toast("图片已保存，请在相册查看")
                //弹窗 --》跳转
                val saveTips = DialogManger.create(requireActivity(),R.layout.dialog_save_success_tips)
                saveTips.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener {
                        BigDataReportV2Help.reportHLXSA("c1","",dressInfo.name,"${dressInfo.id}","$module","","","0")
                        router.forward("/funny_pic/change_clothing_picture")
                        saveTips.dismiss()
                    }
                saveTips.findViewById<Button>(R.id.dialog_save_success_wait_btn).setOnClickListener {
                    BigDataReportV2Help.reportHLXSA("c2","",dressInfo.name,"${dressInfo.id}","$module","","","0")
                    router.forward("/module_camera/camera_index")
                    saveTips.dismiss()
                }
                saveTips.show()
           BigDataReportV2Help.reportHLXSA("s","",dressInfo.name,"${dressInfo.id}","$module","","","0")
             isLoading = false
                return
            }
        }

        // The progress dialog stays up until onSuccess or onFailed dismisses it.
        val loading = SaveProgressDialog.Builder(requireContext()).apply { setMessage("保存中...") }.create()
        loading.show()
        CLog.i("-----------------> loading.show() ")
        // Initialises the FileDownloader library with a context before downloadPicture is called.
        FileDownloader.setup(requireContext())


        AndroidDownloadManager.downloadPicture(video_url, object : DownloadListener {
            override fun onPrepare() {
                CLog.i("-----------------> onPrepare ")
            }

            override fun onDownload(progress: Int) {
                CLog.i("-----------------> onDownload $progress")
                // runCatching keeps an exception from updating the dialog from escaping the
                // download callback.
                runCatching {
                    loading.setProgress(progress)
                }
            }

            override fun onSuccess(path: String) {
                // Set before any other step, so a click arriving later takes the shortcut in
                // downLoadVideo.
                isSave = true
                runCatching {
                    loading.dismiss()
                }
                sharePath = path
                CLog.i("-----------------> onSuccess file path: $path")

                // The downloaded file is passed to FileUtils.savePicture for both save and share.
                FileUtils.savePicture(requireContext(), File(path))
                // Share skips the success dialog and resets isLoading itself, because of the early
                // return.
                if (type == 0) {
                    ShareUntil.sharePictureForWhichApp(requireContext(), path)
                    isLoading = false
                    return
                }
                //弹窗 --》跳转
                val saveTips =
                    DialogManger.create(requireActivity(), R.layout.dialog_save_success_tips)
                saveTips.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener {
                        BigDataReportV2Help.reportHLXSA(
                            "c1",
                            "",
                            dressInfo.name,
                            "${dressInfo.id}",
                            "$module"
                        )
                        router.forward("/funny_pic/change_clothing_picture")
                        saveTips.dismiss()
                    }
                saveTips.findViewById<Button>(R.id.dialog_save_success_wait_btn)
                    .setOnClickListener {
                        BigDataReportV2Help.reportHLXSA(
                            "c2",
                            "",
                            dressInfo.name,
                            "${dressInfo.id}",
                            "$module",
                            "",
                            "",
                            "0"
                        )
                        router.forward("/module_camera/camera_index")
                        saveTips.dismiss()
                    }
                saveTips.show()
                BigDataReportV2Help.reportHLXSA(
                    "s",
                    "",
                    dressInfo.name,
                    "${dressInfo.id}",
                    "$module",
                    "",
                    "",
                    "0"
                )
                isLoading = false
            }

            // isLoading is reset so the user can try again. isSave stays false, so the next click
            // downloads again.
            override fun onFailed(throwable: Throwable) {
                CLog.i("-----------------> onFailed ${throwable.message}")
                isLoading = false
                runCatching {
                    loading.dismiss()
                }
            }
        })

    }

    /**
     * Always returns true, so back is consumed here. Once saved, it goes straight to the camera
     * index. Otherwise a dialog asks first: confirm leaves for the camera index and Wait only
     * closes the dialog.
     */
    override fun onBackPressed(): Boolean {
        BigDataReportV2Help.reportHLXFISH("c_b",
            "",
            dressInfo.name,
            "${dressInfo.id}",
            "$module",
            "",
            "",
            "0")
        CLog.i("----------------> backIv 返回 ！")
        if (isSave) {
            router.forward("/module_camera/camera_index")
            return true
        }

        val backTips = DialogManger.create(requireActivity(), R.layout.dialog_save_back_tips)
        backTips.findViewById<Button>(R.id.dialog_save_tips_back_confirm_btn).setOnClickListener {
            BigDataReportV2Help.reportHLXNOSA(
                "c1",
                "",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0"
            )
            router.forward("/module_camera/camera_index")
            backTips.dismiss()
        }
        backTips.findViewById<Button>(R.id.dialog_sava_back_wait_btn).setOnClickListener {
            BigDataReportV2Help.reportHLXNOSA(
                "c2",
                "",
                dressInfo.name,
                "${dressInfo.id}",
                "$module",
                "",
                "",
                "0"
            )
            backTips.dismiss()
        }
        backTips.show()
        BigDataReportV2Help.reportHLXNOSA(
            "s",
            "",
            dressInfo.name,
            "${dressInfo.id}",
            "$module",
            "",
            "",
            "0"
        )
        return true
    }

}
