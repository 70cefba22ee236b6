/*
 * Gives every page router access, ARouter argument injection in onCreate and a first-visible hook.
 * The hook's flag is set on the first visible resume or show and reset in onDestroyView, so a page
 * whose view is rebuilt gets the hook again.
 */
package com.zm.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.ISyringe
import com.zm.common.router.KueRouter

/**
 * Base of the app's pages. Fields marked @Autowired are filled from the arguments Bundle by the
 * page's `$$ARouter$$Autowired` injector; onFragmentFirstVisible runs once per view of the page, the
 * first time it is resumed while shown (or shown while resumed).
 */
open class BaseFragment : Fragment() {

    /**
     * A shortcut to the KueRouter singleton, not a per-page router.
     */
    val router: KueRouter get() = KueRouter

    private var firstVisibleDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs only with arguments; pages opened through KueRouter.push always have a
        // Bundle, possibly empty.
        if (arguments != null) {
            val injector = try {
                // The injector class is looked up by name; when none exists the
                // ClassNotFoundException becomes null and nothing is injected.
                Class.forName(javaClass.name + "\$\$ARouter\$\$Autowired")
            } catch (e: ClassNotFoundException) {
                null
            }
            (injector?.getDeclaredConstructor()?.newInstance() as ISyringe?)?.inject(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) firstVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Needed for a page that becomes visible through show() while already resumed, since
        // onResume does not run again then.
        if (!hidden && isResumed) firstVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        firstVisibleDone = false
    }

    private fun firstVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true
            onFragmentFirstVisible()
        }
    }

    open fun onFragmentFirstVisible() {}

    /** Returns true when the page has handled back itself; false lets the router go back. */
    open fun onBackPressed(): Boolean = false
}
