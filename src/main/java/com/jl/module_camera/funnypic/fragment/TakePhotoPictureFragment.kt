/*
 * Shows a progress screen while a photo is sent off for a picture-making job, then moves to the
 * next screen. On first visibility the views are bound and sendSubmitTask encodes the image at
 * imagePath as Base64. It then starts a five-second progress animation and posts the request at
 * the same moment. The request callback stores the result in mData, and the animation clears
 * isProgress when it reaches its end; whichever of the two finishes second pushes the next route,
 * which isTry selects. A failed response or request error shows a dialog that leaves the screen,
 * and the back key asks for confirmation first.
 */
package com.jl.module_camera.funnypic.fragment

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cp.sdk.common.network.HttpResponse
import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.core.utils.BitmapHelper
import com.jl.module_camera.core.utils.CompressHelper
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.entity.SubmitPictureResp
import com.jl.module_camera.funnypic.net.RequestApi
import com.jl.module_camera.funnypic.widget.DialogManger
import com.jl.module_camera.funnypic.widget.DialogView
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

import datareport.BigDataReportV2Help

import entity.DressInfo

import kotlin.text.Charsets

class TakePhotoPictureFragment : BaseFragment() {
    /**
     * dressInfo, position, imagePath, type and isTry are filled from the fragment arguments by the
     * injector class. They must be set before onFragmentFirstVisible, because that path reads all
     * of them and the lateinit fields throw if unset.
     */
    lateinit var dressInfo: DressInfo
    @JvmField
    var position: Int = -1 //位置
    lateinit var imagePath: String //拼的路径
    @JvmField
    var type = 1 // 作用模块
    @JvmField
    var isTry = false

    var animation: ObjectAnimator? = null

    private lateinit var mContentTv: TextView
    private lateinit var mMakeVideoLl: LinearLayout
    private lateinit var mPreIv: ImageView

    private lateinit var mBackIv: ImageView
    /**
     * Kept so that showMakeFailDialog can close a back-confirmation dialog that is still open when
     * the job fails.
     */
    private var backConfrimDialog: DialogView? = null
    private var gson: Gson? = null

    private var isDestroy = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        isDestroy = false
        return inflater.inflate(R.layout.fragment_make_picture, container, false)
    }

    /**
     * 第一次对用户可见时执行：初始化数据/请求数据等操作
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportHLXING("s", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
        initfView()
        CLog.i("--------------> 视频地址" + dressInfo.video_url)
    }

    /*
   * 初始化
   * */
    private fun initfView() {
        // The cover goes into the view looked up from this fragment's own view, while the fields
        // below are looked up through the activity.
        Glide.with(requireContext())
            .load(dressInfo.cover_image_url)
            .into(requireView().findViewById<ImageView>(R.id.fragment_make_video_pre_iv))
        gson = Gson()
        mPreIv = requireActivity().findViewById(R.id.fragment_make_video_pre_iv)
        mContentTv = requireActivity().findViewById(R.id.fragment_mv_content_tv)
        mMakeVideoLl = requireActivity().findViewById(R.id.fragment_make_video_ll)

        mBackIv = requireActivity().findViewById(R.id.fragment_mv_back_iv)
        mBackIv.setOnClickListener {
            onBackPressed()
        }

        mContentTv.text = dressInfo.name
        // Submission starts only after the views are bound, because its callbacks and the failure
        // dialog use them.
        sendSubmitTask()
    }

    /**
     * 发送图片制作任务
     */
    public fun sendSubmitTask() {
        val imageSata: String
        // Picks the encoder by a plain substring test on the path: "a.jpeg" takes the JPEG branch,
        // while "a.jpg" does not contain "jpeg" and takes the default one.
        if (imagePath.contains("jpeg")) {
            imageSata = BitmapHelper.bitmapToBase64StringForJPEG(
                CompressHelper.getThumb(
                    BitmapHelper.getBitmap(imagePath),
                    Bitmap.CompressFormat.JPEG
                )
            )
        } else {

            imageSata = BitmapHelper.bitmapToBase64String(

                CompressHelper.getThumb(
                    BitmapHelper.getBitmap(imagePath)
                )
            )

        }

        CLog.i("--------------> TakePhtot 提交制作：" + dressInfo)
        CLog.i("--------------> imageSata 提交制作：" + imageSata.length)

        // Both flags are raised before the animation and request start, so a response that arrives
        // before the animation ends sees isProgress as true and leaves navigation to the animator.
        isChange = true
        isProgress = true
        setProgress(5000)

        BigDataReportV2Help.reportHLXZZS(
            "ss",
            "",
            dressInfo.name,
            dressInfo.id.toString(),
            type.toString(),
            "",
            "",
            "0"
        )

        RequestApi.getInstance()
            .reqSubmitFacePictureTask(dressInfo.id, imageSata, object : HttpResponse() {
                override fun onResponseStreamInUI(data: ByteArray?) {
                    // Skips everything once the fragment is detached, since requireContext and the
                    // dialog would throw without a context.
                    if (context == null) return
                    CLog.i(
                        "aaa",
                        "-----------------> onResponseStreamInUI " + data?.toString(Charsets.UTF_8)
                    )
                    // A null body is passed on as a null string, and the check below treats it as
                    // a failure.
                    val resp = SubmitPictureResp(data?.toString(Charsets.UTF_8))
                    val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                    // Success needs errorCode 0 and a non-null body. The stored jobQueueLength
                    // value is what gets preloaded and later passed on as "video_url" or inside
                    // SaveDressBean.
                    if (resp.errorCode == 0 && data != null) {
                        mData = resp.jobQueueLength
                    } else {
                        BigDataReportV2Help.reportHLXZZF(
                            "f",
                            "",
                            dressInfo.name,
                            dressInfo.id.toString(),
                            type.toString(),
                            resp.errorCode.toString(),
                            resp.errorMessage,
                            "0"
                        )
                        showMakeFailDialog()
                    }
                    CLog.i("aaa", "-----------------> mData = $mData")
                    // Warms Glide's disk cache with the original data for mData, so the next
                    // screen can load the result without waiting.
                    Glide.with(requireContext()).load(mData)
                        .apply(requestOptions).preload()
                    CLog.i("aaa", "-----------------> onResponseStreamInUI 预加载")
                    isChange = false

                    // Navigates here only when the animation has already finished; otherwise the
                    // animator's update listener does it when it reaches 10000.
                    if (!isProgress && mData.isNotEmpty()) {
                        BigDataReportV2Help.reportHLXZZS(
                            "s",
                            "",
                            dressInfo.name,
                            dressInfo.id.toString(),
                            type.toString(),
                            "",
                            "",
                            "0"
                        )
                        // When isTry is set, the result is wrapped in a SaveDressBean and sent to
                        // the vip route. Otherwise it goes straight to the save/share screen with
                        // the same dressInfo, position and type.
                        if (isTry) {
                            val dressBean = SaveDressBean(
                                mData,
                                0,
                                0,
                                dressInfo,
                                position,
                                type
                            )
                            router.push(
                                "/qmdr_mine/vip", mapOf(
                                    Pair("source", 7),
                                    Pair("toPage", 3),
                                    Pair("saveDressBean", dressBean)
                                )
                            )
                        } else {
                            router.push(
                                "/funny_pic/qmdr_save_share_picture",
                                mapOf(
                                    Pair("video_url", mData),
                                    Pair("dressInfo", dressInfo),
                                    Pair("position", position),
                                    Pair("module", type)
                                )
                            )
                        }
                    }
                }

                override fun onResponseInUI(data: String?) {
                    CLog.i("aaa", "-----------------> onResponseInUI ${data}")
                }

                // On a transport error the failure is reported with its code and message, and the
                // dialog is shown only while the fragment is still attached.
                override fun onExctionInUI(errcode: Int, error: String?) {
                    super.onExctionInUI(errcode, error)
                    BigDataReportV2Help.reportHLXZZF(
                        "f",
                        "",
                        dressInfo.name,
                        dressInfo.id.toString(),
                        type.toString(),
                        errcode.toString(),
                        error ?: "",
                        "0"
                    )
                    if (context != null) {
                        showMakeFailDialog()
                    }
                }
            })

    }

    var isChange = true
    /**
     * Stays true until the progress animation reaches its end value. Together with mData, it
     * decides which side performs the navigation.
     */
    var isProgress = true
    /**
     * Empty until a successful response arrives. An empty value blocks navigation from both the
     * animator and the callback.
     */
    var mData: String = ""

    /**
     * 动画进度条
     */
    private fun setProgress(time: Long) {
        // Animates the bar's progress property from 0 to 10000 over the given time. The
        // decelerating interpolator makes the bar move fast at first and slow down near the end.
        animation = ObjectAnimator.ofInt(
            requireView().findViewById<ProgressBar>(R.id.progress_num), "progress", 0, 10000
        )
        animation?.apply {
            duration = time
            interpolator = DecelerateInterpolator()
            start()
            //添加动画监听器
            addUpdateListener { animation ->
                val curNum = animation?.animatedValue as Int
                requireView().findViewById<ProgressBar>(R.id.progress_num)
                    .setProgress(curNum)
                requireView().findViewById<TextView>(R.id.progress_detail).apply {
                    // The shown percentage is the integer part of curNum/100. For example, 2550
                    // reads "AI制作中 25%" and 10000 reads "AI制作中 100%".
                    text = "AI制作中 ${curNum / 100}%"
                }
                //任务成功  进行跳转
                if (curNum >= 10000) {
                    isProgress = false
                    if (mData.isNotEmpty()) {
                        CLog.i("aaa", "-----------------> onResponseStreamInUI 跳转")
                        BigDataReportV2Help.reportHLXZZS(
                            "s",
                            "",
                            dressInfo.name,
                            dressInfo.id.toString(),
                            type.toString(),
                            "",
                            "",
                            "0"
                        )
                        if (isTry) {
                            val dressBean = SaveDressBean(
                                mData,
                                0,
                                0,
                                dressInfo,
                                position,
                                type
                            )
                            router.push(
                                "/qmdr_mine/vip", mapOf(
                                    Pair("source", 7),
                                    Pair("toPage", 3),
                                    Pair("saveDressBean", dressBean)
                                )
                            )
                        } else {
                            router.push(
                                "/funny_pic/qmdr_save_share_picture",
                                mapOf(
                                    Pair("video_url", mData),
                                    Pair("dressInfo", dressInfo),
                                    Pair("position", position),
                                    Pair("module", type)
                                )
                            )
                        }
                    }
                }
            }
        }
    }


    /*
  * 显示制作失败的弹窗
  * */
    private fun showMakeFailDialog() {
        // Wrapped because requireView throws once the view is gone. The dialog below is still
        // created from the context even if these steps fail.
        runCatching {
            requireView().findViewById<ProgressBar>(R.id.progress_num).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.progress_detail).visibility = View.GONE
            backConfrimDialog?.dismiss()
        }
        val dialog = DialogManger.create(requireContext(), R.layout.item_makepic_error)
        dialog.findViewById<Button>(R.id.item_makepic_error_btn).setOnClickListener {
            BigDataReportV2Help.reportHLXFP("c", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
            dialog.dismiss()
            // Leaving the screen is the only way out offered by this dialog.
            KueRouter.back()
        }
        dialog.show()
        BigDataReportV2Help.reportHLXFP("s", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
    }

    /**
     * 再等等 / 不等了
     */
    override fun onBackPressed(): Boolean {
        CLog.i("aaa", "-----------> back click !")
        // Each back press builds a new confirmation dialog and replaces the stored reference.
        // Confirming leaves the screen, while waiting only closes the dialog.
        backConfrimDialog =
            DialogManger.create(requireContext(), R.layout.dialog_take_photo_back).apply {
                findViewById<Button>(R.id.dialog_take_photo_back_confirm_btn).setOnClickListener {
                    BigDataReportV2Help.reportHLXCTIP1("c", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
                    KueRouter.back()
                    dismiss()
                }
                findViewById<Button>(R.id.dialog_take_photo_back_wait_btn).setOnClickListener {
                    BigDataReportV2Help.reportHLXCTIP1("c1", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
                    dismiss()
                }
                show()
                BigDataReportV2Help.reportHLXCTIP1("s", "", dressInfo.name, dressInfo.id.toString(), type.toString(), "", "", "0")
            }
        // Returning true consumes the back event, so the screen stays until the user confirms in
        // the dialog.
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops further update callbacks, which call requireView and would throw after
        // the view is destroyed.
        if (animation != null && animation!!.isRunning) {
            animation?.cancel()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        isDestroy = true
    }
}
