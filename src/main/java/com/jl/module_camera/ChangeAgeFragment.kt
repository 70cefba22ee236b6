/*
 * Lets the user pick a target age for a photo, sends it with the chosen age to
 * CameraApi.changeAge, and shows the returned image. On the first visit, initData, initView and
 * initListener run in that order, and each later step needs state the earlier one set up. A
 * progress animation runs while the request is in flight. The outcome is applied only when that
 * animation reaches its end. The flags canClick and isIng, together with mResultBitmap, are shared
 * by the click handlers, the request callbacks and back handling, and they decide what the user
 * may do next. Saving goes to the save page for VIP users and to the VIP page otherwise.
 */
package com.jl.module_camera

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.component.TipsDialog
import com.jl.module_camera.core.CameraApi
import com.jl.module_camera.core.utils.CMLog
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.utils.ViewUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils

import configs.Constants

import datareport.BigDataReportV2Help


@Route(path = "/qmdr_mine/change_age")
class ChangeAgeFragment : BaseFragment() {
    /**
     * Compared only with type: a value of 1 selects the "变老" label and a reversed age list, and
     * any other value, including the default -1, takes the other branch.
     */
    val GET_OLD = 1
    val GET_YOUNG = 2
    @JvmField
    @Autowired(name = "path")
    var path = ""

    @JvmField
    @Autowired(name = "type", required = false)
    var type = -1
    /**
     * Created in initView, so touching it before initView runs throws because it is lateinit.
     */
    lateinit var mAgeAdapter: AgeAdapter
    /**
     * Filled by initData in ascending order from 10 to 80, then reversed for GET_OLD so that 80
     * comes first.
     */
    var mAgeInfos: MutableList<AgeInfo> = ArrayList()
    private lateinit var mTipsDialog: TipsDialog
    /**
     * The tapped age entry; when it is null, changeAge sends age 0.
     */
    private var mAgeInfo: AgeInfo? = null
    /**
     * Set to false after a failed request, which blocks save, download, restore and age picks
     * until btn_retry_verify sets it back.
     */
    var canClick = true
    var mBitmap: Bitmap? = null
    /**
     * True from the start of changeAge until the outcome is applied, so a second age cannot be
     * requested while one is running.
     */
    var isIng =false
    /**
     * Each of these getters looks the view up again on every access through requireView, which
     * throws once the fragment's view is gone.
     */
    private val iv_back: TextView get() = requireView().findViewById(R.id.iv_back)
    private val iv_save: TextView get() = requireView().findViewById(R.id.iv_save)
    private val iv_download: TextView get() = requireView().findViewById(R.id.iv_download)
    private val btn_back_home: TextView get() = requireView().findViewById(R.id.btn_back_home)
    private val iv_origin: ImageView get() = requireView().findViewById(R.id.iv_origin)
    private val iv_result: ImageView get() = requireView().findViewById(R.id.iv_result)
    private val icon_revoke: TextView get() = requireView().findViewById(R.id.icon_revoke)
    private val btn_retry_verify: TextView get() = requireView().findViewById(R.id.btn_retry_verify)
    private val ll_person_error: LinearLayout get() = requireView().findViewById(R.id.ll_person_error)
    private val iv_wait_change: ImageView get() = requireView().findViewById(R.id.iv_wait_change)
    private val tv_change_desc: TextView get() = requireView().findViewById(R.id.tv_change_desc)
    private val rv_age_list: RecyclerView get() = requireView().findViewById(R.id.rv_age_list)
    private val rel_loading_anim: RelativeLayout get() = requireView().findViewById(R.id.rel_loading_anim)
    private val progress_num: ProgressBar get() = requireView().findViewById(R.id.progress_num)
    private val progress_detail: TextView get() = requireView().findViewById(R.id.progress_detail)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_age, container, false)
    }

    /**
     * initView must run after initData because it reverses the list and hands it to the adapter,
     * and before initListener because the listeners use mAgeAdapter and mTipsDialog.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportOneEvent("md_ma", "s")
        initData()
        initView()
        initListener()

    }

    private fun initListener() {
        iv_back.setOnClickListener {
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "4")
            // An unsaved result makes back open the dialog instead of leaving, and the dialog's
            // dismiss listener decides what happens next.
            if (mResultBitmap != null) {
                mTipsDialog.show()
                BigDataReportV2Help.reportOneEvent("md_ma", "tip_s")
            } else {
                router.back()
            }
        }
        iv_save.setOnClickListener {
            if (!canClick) {
                return@setOnClickListener
            } else {
                saveResult()
            }
            // Reached only when canClick is true, because the early return skips the report.
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "1")
        }
        iv_download.setOnClickListener {
            if (!canClick) {
                return@setOnClickListener
            } else {
                saveResult()
            }
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "1")
        }
        btn_back_home.setOnClickListener {
            router.back()
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "2")
        }
        // Taps are ignored while a request runs or after a failure.
        mAgeAdapter.setOnItemClickListener { _, _, position ->
            if (canClick && !isIng){
                mAgeInfo = mAgeAdapter.getItem(position)
                mAgeAdapter.setAdapterPosition(position)
                BigDataReportV2Help.reportOneEvent("md_ma", "c", "3")
                changeAge()
            }
        }
        iv_origin.setOnClickListener {
            if (!canClick) {
                return@setOnClickListener
            }
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "5")
            iv_result.setImageBitmap(mBitmap)
            // Position -1 matches no row, so no age stays highlighted, and clearing mResultBitmap
            // makes save show a toast and back leave without the dialog.
            mAgeAdapter.setAdapterPosition(-1)
            mResultBitmap = null
        }
        icon_revoke.setOnClickListener {
            if (!canClick) {
                return@setOnClickListener
            }
            BigDataReportV2Help.reportOneEvent("md_ma", "c", "6")
            iv_result.setImageBitmap(mBitmap)
            mResultBitmap = null
            mAgeAdapter.setAdapterPosition(-1)
        }
        btn_retry_verify.setOnClickListener {
            canClick = true
            ll_person_error.visibility = View.GONE
            // Opens the picker so a new photo can replace the one that failed.
            addPic(1000)
        }
        mTipsDialog.setOnDismissListener {
            // Action 1 saves, action 0 leaves the page, and action 2 only reports, so the user
            // stays.
            if (mTipsDialog.action == 1) {
                saveResult()
                BigDataReportV2Help.reportOneEvent("md_ma", "tip_c", "2")
            } else if (mTipsDialog.action == 0) {
                BigDataReportV2Help.reportOneEvent("md_ma", "tip_c", "1")
                router.back()
            } else if (mTipsDialog.action == 2) {
                BigDataReportV2Help.reportOneEvent("md_ma", "tip_c", "3")
            }
        }

    }

    private fun addPic(code: Int) {
        SelecterPicAndTakePhotoHelper.open(requireActivity(), MyResultCallback(code), true)
    }


    private inner class MyResultCallback(var code: Int) :
        OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {

            // Only the first picked item is used, and an empty list leaves everything unchanged.
            if (result.size > 0) {
                val media = result[0]
                // Replacing path means the next changeAge uploads the new photo.
                path = media.compressPath
                LogUtils.tag("Path").d(path)
                mBitmap = BitmapFactory.decodeFile(path)
                iv_result.setImageBitmap(mBitmap)
                iv_wait_change.setImageBitmap(mBitmap)
                iv_origin.setImageBitmap(mBitmap)
                // The earlier photo's result is no longer shown, so it is neither saved nor asked about.
                mResultBitmap = null
            }
        }

        override fun onCancel() {
        }
    }

    private fun initData() {
        mAgeInfos.add(AgeInfo(R.mipmap.img_age10, 10))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age20, 20))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age30, 30))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age40, 40))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age50, 50))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age60, 60))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age70, 70))
        mAgeInfos.add(AgeInfo(R.mipmap.img_age80, 80))
    }

    private fun initView() {
        // If the file cannot be decoded, decodeFile gives null and the three image views show
        // nothing.
        mBitmap = BitmapFactory.decodeFile(path)
        tv_change_desc.text = if (GET_OLD == type) "变老" else "变年轻"
        iv_result.setImageBitmap(mBitmap)
        iv_wait_change.setImageBitmap(mBitmap)
        iv_origin.setImageBitmap(mBitmap)
        mAgeAdapter = AgeAdapter(R.layout.item_age)
        rv_age_list.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv_age_list.adapter = mAgeAdapter
        if (GET_OLD == type) {
            mAgeInfos.reverse()
        }
        mAgeAdapter.setNewData(mAgeInfos)
        mTipsDialog= TipsDialog(requireActivity())
    }

    private fun changeAge() {
        //显示loading动画
        rel_loading_anim.visibility=View.VISIBLE
        isIng = true
        // This animates up to 9500 of 10000 ("95%") over 3 seconds, and the remaining 5% is
        // animated in onSuccess.
        setProgress(3000, 0, 9500)
        CMLog.show(path)
        BigDataReportV2Help.reportOneEvent("md_ma", "ma")
        CameraApi.changeAge(path, mAgeInfo?.age ?: 0, object : CameraApi.ImageCallback() {
            override fun onSuccess(action: Int, errorCode: Int, resultBitmap: Bitmap?) {
                // The answer can arrive after the view is destroyed, so the callback stops here to
                // avoid requireView throwing.
                view ?: return // the page was left while the request ran
                // This replaces the animation field so that onDestroyView cancels this animator
                // rather than the earlier one.
                animation = ObjectAnimator.ofInt(progress_num, "progress", 9500, 10000)
                animation!!.duration = 500
                animation!!.interpolator = DecelerateInterpolator()
                animation!!.start()
                animation!!.addUpdateListener {
                    if (context == null) return@addUpdateListener
                    val value = it?.animatedValue as Int
                    progress_num.progress = value
                    // For example, 9800 / 100 gives "98%".
                    progress_detail.text = "${value / 100}%"
                    // The result is applied only on the frame that reaches 10000, so it appears
                    // when the bar shows 100%.
                    if (value >= 10000) {
                        if (it.isRunning) it.cancel()
                        isIng=false
                        if (errorCode == 0) {
                            BigDataReportV2Help.reportOneEvent("md_ma", "ma_s")
                            iv_result.setImageBitmap(resultBitmap)
                            mResultBitmap = resultBitmap
                            rel_loading_anim.visibility = View.GONE
                        } else {
                            canClick = false
                            ll_person_error.visibility = View.VISIBLE
                            iv_result.setImageBitmap(mBitmap)
                            BigDataReportV2Help.reportOneEvent("md_ma", "ma_f", errorCode.toString())
                            rel_loading_anim.visibility = View.GONE
                        }
                    }
                }
            }

            override fun onFaile(action: Int, t: Throwable?) {
                t?.printStackTrace()
                // The flags are reset before the view check, so they stay consistent even if the
                // page was left; when t is null, the reported message is the text "null".
                isIng =false
                canClick = false
                BigDataReportV2Help.reportOneEvent("md_ma", "ma_f","", t?.message.toString())
                view ?: return // the page was left while the request ran
                rel_loading_anim.visibility =View.GONE
                ll_person_error.visibility = View.VISIBLE
                iv_result.setImageBitmap(mBitmap)
            }

        })
    }

    /**
     * Highlights a single row, the one whose adapter position equals position; -1 highlights none.
     */
    class AgeAdapter(layoutResId: Int) : BaseQuickAdapter<AgeInfo, BaseViewHolder>(layoutResId) {
        var position = -1
        override fun convert(helper: BaseViewHolder, item: AgeInfo) {
            helper.getView<ImageView>(R.id.img_age).setImageResource(item.imgRes)
            helper.setText(R.id.tv_change_age, "${item.age}岁")
            helper.getView<View>(R.id.bg_select).visibility = if (helper.adapterPosition == position) View.VISIBLE else View.GONE
        }

        fun setAdapterPosition(pos: Int) {
            position = pos
            // Rebinding every row clears the previous highlight as well as drawing the new one.
            notifyDataSetChanged()
        }
    }

    data class AgeInfo(val imgRes: Int, val age: Int)

    /**
     * Does anything only when a result exists; it then saves and opens the save page for VIP
     * users, or opens the VIP page with source 4.
     */
    private fun saveResult() {
        if (mResultBitmap != null){
            if (Constants.isVip()) {
                // ViewUtils.getFileName() is read only after the save call has run.
                ViewUtils.saveBitmapToFile(mResultBitmap!!,requireContext())
                router.push(
                    "/qmdr_mine/save_img",
                    mapOf(
                        "fileName" to ViewUtils.getFileName(),
                        "pageSource" to 2
                    )
                )
            } else {
                KueRouter.push(
                    "/qmdr_mine/vip",
                    mapOf("source" to 4)
                )
            }
        }else{
            // The toast asks the user to choose a different age template.
            ToastUtils.toast("请选择不同的年龄模板")
        }
    }


    /**
     * Holds the most recently started progress animator, which is the only one onDestroyView
     * cancels.
     */
    var animation: ObjectAnimator? = null
    /**
     * Non-null means a converted image is shown and not yet cleared, which drives saving and the
     * leave-confirmation dialog.
     */
    var mResultBitmap: Bitmap? = null

    /**
     * Animates progress_num from start to end over time milliseconds and mirrors the value as a
     * percentage text.
     */
    private fun setProgress(time: Long, start: Int, end: Int) {
        animation = ObjectAnimator.ofInt(progress_num, "progress", start, end)
        animation?.apply {
            duration = time
            interpolator = DecelerateInterpolator()
            start()
            addUpdateListener {
                // The listener can fire after the fragment is detached, so it stops before
                // touching views.
                if (context == null) return@addUpdateListener
                val value = it?.animatedValue as Int
                progress_num.progress = value
                progress_detail.text = "${value / 100}%"
            }
        }
    }

    /**
     * Returning true consumes the back press while the dialog asks what to do with the unsaved
     * result.
     */
    override fun onBackPressed(): Boolean {
        BigDataReportV2Help.reportOneEvent("md_ma", "c", "4")
        if (mResultBitmap != null) {
            mTipsDialog.show()
            BigDataReportV2Help.reportOneEvent("md_ma", "tip_s")
            return true
        }
        return super.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a running progress animation so its listeners no longer touch views after the view
        // is destroyed.
        animation?.apply {
            if(isRunning) cancel()
        }
    }
}
