/*
 * Builds the index screen in code: a content frame filling the space above a bottom bar of three
 * text buttons, one per entry of tabs. Each button calls select. select runs one child-fragment
 * transaction that hides the tab shown before and shows the chosen one, adding it under the tag
 * "tab<index>" the first time. A tab once added stays in the child fragment manager, only hidden,
 * so its views survive switching. onViewCreated opens index 0 once the views exist.
 */
package app

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.jl.module_camera.DressFragment
import com.jl.module_camera.HomeFragment
import com.jl.module_camera.PlayFragment
import com.ys.peaswalk.R
import com.zm.common.BaseFragment

/**
 * The index page (`/module_camera/camera_index`): the home, play and dress tabs, switched by
 * hide/show. A tab is made the first time it is chosen.
 */
class IndexFragment : BaseFragment() {

    /**
     * Constructor references, called only when a tab is first added; the order must match
     * tabTitles.
     */
    private val tabs = listOf(::HomeFragment, ::PlayFragment, ::DressFragment)
    private val tabTitles = listOf(R.string.shell_tab_home, R.string.shell_tab_play, R.string.shell_tab_dress)

    private val containerId = View.generateViewId()
    /**
     * One slot per tab, so its size has to grow with tabs or buttons[i] fails.
     */
    private val buttons = arrayOfNulls<TextView>(3)
    /**
     * -1 means nothing is shown yet; its tag "tab-1" matches no fragment, so the first select
     * hides nothing.
     */
    private var currentTab = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(FrameLayout(context).apply { id = containerId },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        val bar = LinearLayout(context).apply { setBackgroundColor(Color.WHITE) }
        // 56 dp in pixels, e.g. 154 at a density of 2.75.
        val height = (56 * resources.displayMetrics.density).toInt()
        for (i in tabs.indices) {
            buttons[i] = TextView(context).apply {
                setText(tabTitles[i])
                gravity = Gravity.CENTER
                textSize = 16f
                setOnClickListener { select(i) }
                bar.addView(this, LinearLayout.LayoutParams(0, height, 1f))
            }
        }
        root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        select(0)
    }

    /** Shows tab [i] and hides the one shown before. */
    fun select(i: Int) {
        if (i == currentTab) return
        val fm = childFragmentManager
        val tx = fm.beginTransaction()
        fm.findFragmentByTag(tabTag(currentTab))?.let { tx.hide(it) }
        val shown = fm.findFragmentByTag(tabTag(i))
        if (shown != null) tx.show(shown)
        else tx.add(containerId, tabs[i](), tabTag(i))
        // Allows the commit even after the state has been saved, where a plain commit would throw.
        tx.commitAllowingStateLoss()
        currentTab = i
        buttons.forEachIndexed { n, b ->
            b?.setBackgroundColor(if (n == i) Color.parseColor("#FF6F61") else Color.WHITE)
            b?.setTextColor(if (n == i) Color.WHITE else Color.DKGRAY)
        }
    }

    private fun tabTag(i: Int) = "tab$i"
}
