/*
 * Shows a two-column grid of templates for one TitleInfo, filled from CameraApi ten at a time with
 * pull-to-refresh and load-more. Nothing is built until onFragmentFirstVisible. Tapping a card
 * stores the template, fetches the user's limits off the main thread, then either routes to the
 * VIP page or opens the picture picker. A picked image goes to the cutout page together with the
 * stored template. A separate permission path shows a tips dialog, and once write-storage access
 * is granted it opens the gallery through the same result callback.
 */
package com.jl.module_camera

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.component.PermissionsTipsDialog
import com.jl.module_camera.core.CameraApi
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.core.data.template.TitleInfo
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zm.common.BaseFragment
import com.zm.common.extensions.load
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import datareport.BigDataReportV2Help
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The default title gives the no-arg constructor the fragment manager needs to make the page again
// on restore.
class HomeListFragment constructor(titleInfo: TitleInfo = TitleInfo()) : BaseFragment() {

    /**
     * Set on each item click and read with !! by MyResultCallback when a picture comes back.
     */
    private var mTemplateInfo: TemplateInfo? = null
    /**
     * Shown by getPermissions and dismissed when the permission result arrives.
     */
    var permissionsTipsDialog: PermissionsTipsDialog? = null

    /**
     * Set to true on every permission result, whatever was granted.
     */
    var isEnterSetting = false

    /**
     * Created in initView; reading it before onFragmentFirstVisible throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mListTemplateAdapter: HomeTemplateAdapter
    /**
     * The adapter's source: refreshData replaces its contents and loadMore appends to them.
     */
    private val mTemplateInfos: MutableList<TemplateInfo> = ArrayList()
    var mTitleInfo: TitleInfo = titleInfo
    /**
     * These getters look the view up on every access and go through requireView, so they throw
     * while the fragment has no view.
     */
    private val smartRefreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)
    private val rv_template_gallery: RecyclerView get() = requireView().findViewById(R.id.rv_template_gallery)

    /**
     * Created on first use and scoped to this fragment.
     */
    private val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(
            PayViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_list, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // initView must run first, because initData and initListener both use the adapter it
        // creates.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        smartRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        smartRefreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        smartRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadMore()
        }
        // Each tap stores the item, reports it with empty strings for null fields, then decides
        // between the VIP page and the picker.
        mListTemplateAdapter.setOnItemClickListener { _, _, position ->
            mTemplateInfo = mListTemplateAdapter.getItem(position)

            BigDataReportV2Help.reportHomePage(
                "k_c",
                "1",
                mTemplateInfo?.title ?: "",
                mTemplateInfo?.subTitle ?: "",
                mTemplateInfo?.templateName ?: ""
            )
            // GlobalScope is not tied to this fragment, so the result can arrive after the page is
            // gone; the isAdded check below covers that.
            GlobalScope.launch {
                // The user limit is fetched on Dispatchers.Default, away from the main thread.
                var useLimitBean = viewModel.getUserLimit(2)

                Constants.setVip(useLimitBean.is_vip() == 1)

                // Routing and opening the picker touch the UI, so this part switches to the main
                // thread.
                GlobalScope.launch(Dispatchers.Main) {
                    if (!isAdded) return@launch // the page was left meanwhile: do nothing
                    when {
                        // Only a result of 0 leads to the VIP page, with source 4. A result of 2
                        // and every other value open the picker. The second call repeats the first
                        // with the same arguments.
                        FKUtils.openVipPage(
                            2,
                            useLimitBean.is_vip() == 1,
                            useLimitBean.remaining_times
                        ) == 0 -> {
                            KueRouter.push(
                                "/qmdr_mine/vip", mapOf(
                                    "source" to 4,
                                )
                            )
                        }
                        FKUtils.openVipPage(
                            2,
                            useLimitBean.is_vip() == 1,
                            useLimitBean.remaining_times
                        ) == 2 -> {
                            addPic()
                        }
                        else -> {
                            addPic()
                        }
                    }
                }

            }
        }
    }

    private fun initData() {
        // The first load reuses the pull-to-refresh path.
        refreshData()
    }

    private fun refreshData() {
        LogUtils.tag("homeList").d("refresh")
        // The third argument is true here and false in loadMore. The result is passed to addAll
        // without the null check that loadMore makes.
        mTemplateInfos.clear()
        mTemplateInfos.addAll(
            CameraApi.loadMainDataWhitPageSize(
                mTitleInfo,
                10,
                true
            )
        )
        mListTemplateAdapter.setList(mTemplateInfos)
        // This stops the header animation after the list has been replaced.
        smartRefreshLayout.finishRefresh()
    }

    private fun loadMore() {
        val newData: MutableList<TemplateInfo> = ArrayList()
        // A null page appends nothing. The footer is finished on both branches, so the load-more
        // spinner always stops.
        val templateInfoList =
            CameraApi.loadMainDataWhitPageSize(mTitleInfo, 10, false)
        if (templateInfoList == null) smartRefreshLayout.finishLoadMore() else {
            newData.addAll(templateInfoList)
            smartRefreshLayout.finishLoadMore()
        }
        LogUtils.tag("homeList").d("loadMore")
        // The list grows by one page each time; with a page size of 10, two load-mores after a
        // refresh give at most 30 items.
        mTemplateInfos.addAll(newData)
        // setList copies the list, which now holds the old items plus the new page, and tells the
        // view; setNewData ignores the adapter's own list instance.
        mListTemplateAdapter.setList(mTemplateInfos)
    }

    private fun initView() {
        mListTemplateAdapter = HomeTemplateAdapter(R.layout.item_template_view)
        // Two columns with 10dp spacing between cells, converted to pixels.
        rv_template_gallery.layoutManager = GridLayoutManager(rv_template_gallery.context, 2)
        rv_template_gallery.adapter = mListTemplateAdapter
        rv_template_gallery.addItemDecoration(
            GridSpacingItemDecoration(
                2, ScreenUtils.dpToPxInt(10f), false
            )
        )
    }

    /**
     * Shows the tips dialog before the system prompt. The three permissions are asked for in a
     * fixed order, and onRequestPermissionsResult depends on that order. The request code is
     * passed through but is not checked when the result comes back.
     */
    fun getPermissions(requestCode: Int) {

        permissionsTipsDialog = PermissionsTipsDialog(requireActivity()).also { it.show() }

        requestPermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ), requestCode
        )

    }

    private fun addPic() {

        // The picked image comes back through MyResultCallback, just as it does from the gallery
        // path.
        SelecterPicAndTakePhotoHelper.open(requireActivity(), MyResultCallback(), true)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This flag and the dismiss run for every result; runCatching keeps a failing dismiss from
        // stopping the rest.
        isEnterSetting = true
        runCatching {  permissionsTipsDialog?.dismiss() }
        // Index 1 is WRITE_EXTERNAL_STORAGE in the order getPermissions uses; the camera and read
        // results are not checked. The size check covers an empty result array.
        if (grantResults.size > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // Opens a single-image gallery with compression on, so the callback can use
            // compressPath.
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE) //单选还是多选
                .isSingleDirectReturn(false)
                .isCompress(true) //是否压缩true
                .isWeChatStyle(true)
                .forResult(MyResultCallback())
            BigDataReportV2Help.reportOneEvent("mt_pic", "s")
        } else {
            // Any other outcome, including an empty result, only shows a toast.
            ToastUtils.toast("请打开存储权限")
        }
    }

    /**
     * This is an inner class so that it can read mTemplateInfo and router from the fragment.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {

            BigDataReportV2Help.reportFive("mt_pic", "c", "3")

            // An empty result does nothing; if more than one item comes back, only the first is
            // used.
            if (result.size > 0) {
                val path = result[0].compressPath
                LogUtils.tag("Path").d(path)
                // The target page gets the tapped template, the local image path and page source
                // 2.
                router.push(
                    "/qmdr_mine/cutout_img", mapOf(
                        "templateInfo" to mTemplateInfo!!,
                        "imgLocalPath" to path,
                        "pageSource" to 2
                    )
                )
            }
        }

        /**
         * Cancelling the picker does nothing and leaves mTemplateInfo as it was.
         */
        override fun onCancel() {}
    }

    /**
     * Builds a dialog that neither back nor an outside touch can close. Cancel only dismisses it;
     * commit dismisses it and then opens this app's system settings page.
     */
    protected fun showPermissionsDialog(errorMsg: String) {
        // No dialog is shown while the activity is finishing.
        if (requireActivity().isFinishing) {
            return
        }
        val dialog = PictureCustomDialog(
            context,
            R.layout.picture_wind_base_dialog
        )
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btn_cancel = dialog.findViewById<Button>(R.id.btn_cancel)
        val btn_commit = dialog.findViewById<Button>(R.id.btn_commit)
        btn_commit.setText(getString(R.string.picture_go_setting))
        val tv_title = dialog.findViewById<TextView>(R.id.tvTitle)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        tv_title.setText(getString(R.string.picture_prompt))
        tv_content.setText(errorMsg)
        btn_cancel.setOnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
        }
        btn_commit.setOnClickListener {
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
            // Settings open even when the dismiss above was skipped because the activity was
            // finishing.
            PermissionChecker.launchAppDetailsSettings(context)
        }
        dialog.show()
    }

    /**
     * Binds each TemplateInfo to a card with its image and name, plus an extra card and Lottie
     * view.
     */
    class HomeTemplateAdapter(layoutResId: Int) :
        BaseQuickAdapter<TemplateInfo, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: TemplateInfo) {
            // These views are recycled, so both visibility branches must set them; otherwise a
            // reused holder would keep VISIBLE.
            val card_view = helper.getView<CardView>(R.id.card_view)
            val lottieView_template =
                helper.getView<LottieAnimationView>(R.id.lottieView_template)
            // The card and Lottie views show only for item 0, and only when its title is "精选".
            if ("精选" == item.title && helper.layoutPosition == 0) {
                Log.e("---------->", "---------->加载lottie")
                //加载lottie

                card_view.visibility = View.VISIBLE
                lottieView_template.visibility = View.VISIBLE
            } else {
                card_view.visibility = View.GONE
                lottieView_template.visibility = View.GONE
            }


            // The image comes from resultUrl and the label from templateName.
            helper.getView<ImageView>(R.id.img_template).load(item.resultUrl)
            LogUtils.tag("homeList").d(item.resultUrl)
            helper.setText(R.id.tv_title, item.templateName)
        }
    }
}
