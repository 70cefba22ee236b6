/*
 * Builds the home screen: a horizontal bar of category titles from CameraApi.loadTitleList(),
 * where each title gets a HomeListFragment created up front. Tapping a title marks it selected in
 * the adapter and replaces the child container with that title's fragment; the first one is shown
 * at start. mTitleInfoList and mListFragments are filled in the same order, so an adapter position
 * indexes straight into the fragment list. The views are set up on first visibility, which reports
 * page event "1", and each un-hide reports "2".
 */
package com.jl.module_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.core.CameraApi
import com.jl.module_camera.core.data.template.TitleInfo
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import datareport.BigDataReportV2Help

class HomeFragment : BaseFragment() {
    /**
     * Assigned in initView, which has to run before initListener uses it.
     */
    lateinit var mHomeKindAdapter: HomeKindAdapter
    private val mListFragments: MutableList<Fragment> = ArrayList()
    private val mTitleInfoList: MutableList<TitleInfo> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportHomePage("s", "1")
        initView()
        initListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            BigDataReportV2Help.reportHomePage("s", "2")
        }
    }

    private fun initListener() {
        // Stores the new selection and redraws every row so the old highlight clears.
        mHomeKindAdapter.setOnItemClickListener { _, _, position ->
            mHomeKindAdapter.setPosition(position)
            mHomeKindAdapter.notifyDataSetChanged()
            switchFragment(position)
        }
    }

    /**
     * Keeps one selected index, 0 at start, which matches the first fragment that initView shows.
     */
    class HomeKindAdapter(layoutResId: Int) :
        BaseQuickAdapter<TitleInfo, BaseViewHolder>(layoutResId) {
        private var position = 0
        override fun convert(helper: BaseViewHolder, titleInfo: TitleInfo) {
            val textView = helper.getView<TextView>(R.id.tv_kind)
            textView.text = titleInfo.title
            // Only the row whose position equals the stored index is drawn as selected.
            textView.isSelected = helper.adapterPosition == position
        }

        fun setPosition(position: Int) {
            this.position = position
        }
    }

    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        mHomeKindAdapter = HomeKindAdapter(R.layout.item_template_kind)
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).adapter = mHomeKindAdapter
        mTitleInfoList.clear()
        mTitleInfoList.addAll(CameraApi.loadTitleList())
        mHomeKindAdapter.setNewData(mTitleInfoList)
        // One fragment per title, in title order, so index i in both lists refers to the same
        // category.
        mTitleInfoList.forEach {
            mListFragments.add(HomeListFragment(it))
        }
        // With an empty title list no fragment is shown, and the empty list is never indexed.
        if (mListFragments.size > 0) {
            switchFragment(0)
        }
        requireView().findViewById<ImageView>(R.id.btn_enter_vip).setOnClickListener {
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 3))
        }
    }

    private fun switchFragment(pos: Int) {
        val ft = childFragmentManager.beginTransaction()
        // replace removes the previous child. The instances stay in mListFragments, so switching
        // back reuses the same fragment; commitAllowingStateLoss commits even after the state has
        // been saved.
        ft.replace(R.id.fragment_container, mListFragments[pos])
        ft.commitAllowingStateLoss()
    }




}
