/*
 * Shows a dress-template page: an image banner above a two-column grid of DressInfo items, split
 * into three category tabs. On first visibility the fragment asks PayViewModel for the category
 * list and the banner list and observes both LiveData results. The list observer caches every
 * category in mDressData and fills mList with the current tab's videos, while the banner observer
 * refills the index-aligned banner lists. The tabs change the shared `type` index and refill mList
 * from that cache, and clicks on grid or banner items report an event and push a router route
 * carrying the chosen items. initView assigns mDressAdapter and the banner adapter, which the
 * observer callbacks then update.
 */
package com.jl.module_camera

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import com.zm.sport_zy.bean.DressBannerInfo
import com.zm.sport_zy.bean.DressBean
import configs.Constants
import datareport.BigDataReportV2Help
import entity.DressInfo

/**
 * Each View extension below looks up a child by id on every access and throws through !! when it
 * is absent, so they work only on the view inflated from fragment_dress.
 */
private val View.banner: com.youth.banner.Banner<*, *> get() = findViewById(R.id.banner)!!
private val View.indicator: com.youth.banner.indicator.CircleIndicator get() = findViewById(R.id.indicator)!!
private val View.smartRefreshLayout: com.scwang.smart.refresh.layout.SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)!!
private val View.rv_dress: RecyclerView get() = findViewById(R.id.rv_dress)!!
private val View.btn_enter_vip: View get() = findViewById(R.id.btn_enter_vip)!!
private val View.tab1: View get() = findViewById(R.id.tab1)!!
private val View.tab2: View get() = findViewById(R.id.tab2)!!
private val View.tab3: View get() = findViewById(R.id.tab3)!!
private val View.tab_name1: android.widget.TextView get() = findViewById(R.id.tab_name1)!!
private val View.tab_name2: android.widget.TextView get() = findViewById(R.id.tab_name2)!!
private val View.tab_name3: android.widget.TextView get() = findViewById(R.id.tab_name3)!!
private val View.tab_select1: View get() = findViewById(R.id.tab_select1)!!
private val View.tab_select2: View get() = findViewById(R.id.tab_select2)!!
private val View.tab_select3: View get() = findViewById(R.id.tab_select3)!!

class DressFragment : BaseFragment() {

    lateinit var mDressAdapter: DressAdapter
    /**
     * Selected tab, from 0 to 2. It indexes the category list, and type + 1 is the 1-based
     * category number sent to reports and routes.
     */
    var type = 0
    private val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Items shown in the grid for the current tab; the same list is handed to the adapter and to
     * routes as "data".
     */
    var mList = arrayListOf<DressInfo>()
    /**
     * Every category from the last list response, cached so that switching tabs needs no new
     * request.
     */
    var mDressData = mutableListOf<DressBean>()
    var mBannerList = arrayListOf<DressBannerInfo>()
    /**
     * Banner videos and image URLs are filled in the same loop, so index i of each refers to the
     * same banner entry; banner clicks rely on this.
     */
    var mBannerModuleList = arrayListOf<DressInfo>()
    var mBannerBgList = arrayListOf<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dress, container, false)
    }

    /**
     * Runs once, on first visibility: it reports a page show with "s", then requests and observes
     * data, builds the views and wires the listeners.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportDressPage("s")
        initData()
        initView()
        initListener()
    }

    private fun initData() {
        // The request is sent before observing, and results reach the grid only through the
        // observer below.
        viewModel.getDressList()
        viewModel.getDressListLiveData.observe(this, Observer { data ->
            if (data != null && data.isNotEmpty()) {
                mList.clear()
                // Takes the category at the selected tab and only its first subcategory; with type
                // 1, for example, the grid shows data[1].level2[0].videos.
                mList.addAll(data[type].level2[0].videos)
                mDressAdapter.replaceData(mList)
                mDressData.clear()
                mDressData.addAll(data)
                // Publishes the first video of category 0 globally, whatever tab is selected, or
                // null when that subcategory has no videos.
                Constants.guideVideo = data[0].level2[0].videos.firstOrNull()
            }
        })

        viewModel.getDressBannerList()
        viewModel.getDressBannerLiveData.observe(this, Observer { data ->
            if (data != null && data.isNotEmpty()) {
                mBannerList.clear()
                mBannerList.addAll(data)
                mBannerBgList.clear()
                mBannerModuleList.clear()
                for (info in data) {
                    mBannerModuleList.add(info.video)
                    mBannerBgList.add(info.img_url)
                    // mBannerBgList is the same list object the ImageAdapter was built with, so
                    // notifying the banner's adapter is enough to show the new images.
                    requireView().banner.adapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * When the fragment is shown again after being hidden, it reports another page show, matching
     * the report sent on first visibility.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            BigDataReportV2Help.reportDressPage("s")
        }
    }

    private fun initListener() {
        requireView().smartRefreshLayout.setRefreshHeader(ClassicsHeader(requireContext()))
        requireView().smartRefreshLayout.setRefreshFooter(ClassicsFooter(requireContext()))
        // Pull-to-refresh requests the list again.
        requireView().smartRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        requireView().smartRefreshLayout.setOnLoadMoreListener {
            loadMore()
        }

        // An item click reports the item with its 1-based category, then opens an editor route
        // with the whole current list and the tapped position. Tab index 2 goes to the picture
        // route, and the other tabs go to the clothing route.
        mDressAdapter.setOnItemClickListener { _, _, position ->
            BigDataReportV2Help.reportDressPage("c", "1", mList[position].name, mList[position].id.toString(), (type + 1).toString(), "", "", "0")
            if (type == 2) {
                router.push("/funny_pic/change_clothing_picture", mapOf("data" to mList, "position" to position, "type" to (type + 1)))
            } else {
                router.push(
                        "/funny_pic/change_clothing",
                        mapOf(
                                "data" to mList,
                                "position" to position,
                                "type" to (
                                        type + 1
                                        )
                        )
                )
            }
        }

        requireView().tab1.setOnClickListener {
            // Tapping the active tab returns early, so nothing is reported again and the list is
            // not rebuilt.
            if (type == 0) {
                return@setOnClickListener
            }
            type = 0
            setTab()
            mList.clear()
            // Reads the category cached by the list observer for the new type. Before a list has
            // arrived there is none; the observer then shows the new type's list when it comes.
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
        // Same steps as the first tab, for category index 1; the third tab below does the same for
        // index 2.
        requireView().tab2.setOnClickListener {
            if (type == 1) {
                return@setOnClickListener
            }
            type = 1
            setTab()
            mList.clear()
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
        requireView().tab3.setOnClickListener {
            if (type == 2) {
                return@setOnClickListener
            }
            type = 2
            setTab()
            mList.clear()
            mDressData.getOrNull(type)?.let { mList.addAll(it.level2[0].videos) }
            mDressAdapter.replaceData(mList)
        }
    }

    /**
     * Styles the tabs for `type`. The selected name is bold and white with its select view
     * visible, and the others are normal and grey. The hidden select views are INVISIBLE, so their
     * space is kept. It also reports "s_1" with the 1-based tab. Any type other than 0 or 1 takes
     * the last branch.
     */
    private fun setTab() {
        if (type == 0) {
            BigDataReportV2Help.reportDressPage("s_1", "1")
            requireView().tab_name1.setTypeface(null, Typeface.BOLD);
            requireView().tab_name2.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name3.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name1.setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().tab_name2.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_name3.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_select1.visibility = View.VISIBLE
            requireView().tab_select2.visibility = View.INVISIBLE
            requireView().tab_select3.visibility = View.INVISIBLE
        } else if (type == 1) {
            BigDataReportV2Help.reportDressPage("s_1", "2")
            requireView().tab_name2.setTypeface(null, Typeface.BOLD);
            requireView().tab_name1.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name3.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name2.setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().tab_name1.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_name3.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_select2.visibility = View.VISIBLE
            requireView().tab_select1.visibility = View.INVISIBLE
            requireView().tab_select3.visibility = View.INVISIBLE
        } else {
            BigDataReportV2Help.reportDressPage("s_1", "3")
            requireView().tab_name3.setTypeface(null, Typeface.BOLD);
            requireView().tab_name1.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name2.setTypeface(null, Typeface.NORMAL);
            requireView().tab_name3.setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().tab_name1.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_name2.setTextColor(Color.parseColor("#FF999999"))
            requireView().tab_select3.visibility = View.VISIBLE
            requireView().tab_select1.visibility = View.INVISIBLE
            requireView().tab_select2.visibility = View.INVISIBLE
        }
    }

    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        // The banner gets rounded corners of 10, uses the layout's CircleIndicator, and shows
        // images from mBannerBgList, which the banner observer fills later.
        requireView().banner.addBannerLifecycleObserver(this@DressFragment)// 添加生命周期观察者
                .setAdapter(ImageAdapter(requireActivity(), mBannerBgList))
                .setIndicator(requireView().indicator, false)
                .setBannerRound(10f)
                .setOnBannerListener(object : OnBannerListener<Any> {
                    override fun OnBannerClick(data: Any?, position: Int) {
                        // The banner position indexes mBannerModuleList, which stays aligned with
                        // the image list. The report uses "4" as the category.
                        BigDataReportV2Help.reportDressPage("c", "2", mBannerModuleList[position].name, mBannerModuleList[position].id.toString(), "4", "", "", "0")
                        // Wraps the tapped banner video in a one-item list, so the route receives
                        // it at position 0 with type 4 and the banner flag. A video whose type is
                        // 1 opens the clothing route, and any other type opens the picture route.
                        var dressList = arrayListOf<DressInfo>()
                        dressList.add(mBannerModuleList[position])
                        if (mBannerModuleList[position].type == 1) {
                            router.push("/funny_pic/change_clothing", mapOf("data" to dressList, "position" to 0, "type" to 4, "banner" to true))
                        } else {
                            router.push("/funny_pic/change_clothing_picture", mapOf("data" to dressList, "position" to 0, "type" to 4, "banner" to true))
                        }
                    }
                })

        mDressAdapter = DressAdapter(R.layout.item_dress_view)
        requireView().rv_dress.apply {
            // 设置布局管理器
            layoutManager = GridLayoutManager(context, 2)
            adapter = mDressAdapter

            val spacing = ScreenUtils.dpToPxInt(10f)
            addItemDecoration(GridSpacingItemDecoration(2, spacing, false))
        }

        // Gives the adapter mList as its data before any response arrives; the list observer and
        // the tab listeners later pass mList again through replaceData.
        mDressAdapter.setNewData(mList)

        requireView().btn_enter_vip.setOnClickListener {
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
        }
    }

    /**
     * Closes the refresh indicator at once instead of waiting for the response. The list observer
     * updates the grid for the current tab when the data arrives.
     */
    private fun refreshData() {
        LogUtils.tag("homeList").d("refresh")
        viewModel.getDressList()
        requireView().smartRefreshLayout.finishRefresh()
    }

    /**
     * There is no paging here, so load-more only closes the footer.
     */
    private fun loadMore() {
        requireView().smartRefreshLayout.finishLoadMore()
    }

    /**
     * Binds each cell: Glide loads image_url into img_template, the URL is logged, and the item's
     * name becomes the title.
     */
    class DressAdapter(layoutResId: Int) : BaseQuickAdapter<DressInfo, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: DressInfo) {
            Glide.with(context).load(item.image_url).into(helper.getView<ImageView>(R.id.img_template))
            LogUtils.tag("homeList").d(item.image_url)
            helper.setText(R.id.tv_title, item.name)
        }
    }

    /**
     * Each banner page is a full-size, center-cropped ImageView created in code, with no layout
     * file. The image URL list is supplied by the caller and may be filled after construction.
     */
    class ImageAdapter(activity: FragmentActivity, imageUrls: List<String>) : BannerAdapter<String, ImageAdapter.BannerViewHolder>(imageUrls) {
        var mActivity: FragmentActivity
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return BannerViewHolder(imageView)
        }

        override fun onBindView(holder: BannerViewHolder?, data: String?, position: Int, size: Int) {
            // Skips binding when the URL, the holder or its view is null, leaving the page as it
            // was.
            if (data == null || holder == null || holder.imageView == null) {
                return
            }
            // Glide is bound to the stored activity, so the loads follow that activity's lifecycle
            // rather than the view's.
            Glide.with(mActivity).asBitmap().load(data).into(holder.imageView)
        }

        inner class BannerViewHolder(var imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        init {
            mActivity = activity
        }
    }
}
