/*
 * Hosts an order management screen whose single tab pages an OpenOrderFragment through a
 * ViewPager. Wiring happens once, on first visibility, after reporting an event; the same list
 * feeds the adapter and is cleared with the view, and unhiding asks its first child to reload
 * data.
 */
package com.jl.module_camera.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jl.module_camera.R
import com.jl.module_camera.adapter.OrderFragmentAdapter
import com.zm.common.BaseFragment
import datareport.BigDataReportV2Help

/**
 * @description:订单管理
 */
class OrderManageFragment : BaseFragment() {

    /**
     * Shared with the adapter built below, so its size must match the one-entry title list passed
     * alongside it.
     */
    private var tabFragmentList: MutableList<Fragment> =
        mutableListOf(OpenOrderFragment())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_manage, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        BigDataReportV2Help.reportWDD("dd_s")
        this.requireView().findViewById<ViewPager>(R.id.vp_charge).adapter =
            OrderFragmentAdapter(
                childFragmentManager,
                tabFragmentList,
                listOf("开通管理")
            )
        // Passing false stops the tabs from being rebuilt when the adapter's data changes.
        this.requireView().findViewById<TabLayout>(R.id.tl_charge)
            .setupWithViewPager(this.requireView().findViewById<ViewPager>(R.id.vp_charge), false)
        this.requireView().findViewById<TabLayout>(R.id.tl_charge).getTabAt(0)?.select()

        this.requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            router.back()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabFragmentList.clear()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when becoming visible; the cast relies on index 0 holding an
        // OpenOrderFragment.
        if (!hidden) {
            (tabFragmentList[0] as OpenOrderFragment).getData()
        }
    }
}
