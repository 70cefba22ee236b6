/*
 * A single-activity host: a frame with a generated id becomes the router's container, then the
 * privacy gate decides whether the index or the policy dialog comes first.
 */
package app

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter

/** The launcher: hosts the router's pages and opens the index (after the privacy dialog on a first start). */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The router builds its stack again, so the fragment manager restores no saved pages.
        super.onCreate(null)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        KueRouter.attach(this, container.id)
        // After attach, since start may push the index right away.
        PrivacyGate.start(this, container.id)
    }

    /**
     * Back goes first to the gate, then to the page's own handler, then to the router.
     */
    override fun onBackPressed() {
        if (PrivacyGate.onBackPressed(this)) return
        if ((KueRouter.currentFragment as? BaseFragment)?.onBackPressed() == true) return
        KueRouter.back()
    }
}
