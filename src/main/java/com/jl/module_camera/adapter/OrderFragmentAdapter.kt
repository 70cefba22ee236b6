/*
 * Pager adapter over a fixed list of fragments and tab titles. Only the visible page is resumed,
 * and the others stop at STARTED.
 */
package com.jl.module_camera.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class OrderFragmentAdapter(
    fm: FragmentManager,
    private val fragList: List<Fragment>,
    private val tabs: List<String>
) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = fragList.size

    /**
     * Titles are optional per page: with three fragments and two tabs, page 2 gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return if (tabs.isNotEmpty() && position < tabs.size) {
            tabs[position]
        } else ""
    }

    override fun getItem(position: Int): Fragment {
        return fragList[position]
    }
}
