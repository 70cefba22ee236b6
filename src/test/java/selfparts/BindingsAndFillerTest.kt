/*
 * Smoke-tests that FillerActivity reaches a live window, and that each generated binding inflates
 * its layout with tvText directly inside the root. The last binding uses the inflate overload with
 * a parent and attachToParent set to true, so it also checks that its root is added to that
 * parent.
 */
package selfparts

import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sf.bestbeautifulkada.ui.filler.FillerActivity
import com.ys.peaswalk.databinding.*
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class BindingsAndFillerTest : StandInTest() {

    @Test
    fun fillerActivityShowsItsLayout() {
        val activity = Robolectric.buildActivity(FillerActivity::class.java).setup().get()
        // The content frame exists whatever layout was set. This check and the next only show that
        // setup got the activity to an attached window.
        assertNotNull(activity.findViewById(android.R.id.content))
        assertTrue(activity.window.decorView.isAttachedToWindow)
    }

    @Test
    fun eachBindingInflatesItsLayoutAndBindsTvText() {
        val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())
        val parent = LinearLayout(RuntimeEnvironment.getApplication())
        val bindings = listOf(
            ComSfBestbeautifulkadaUiYkihlm12ActivityNczlac2Binding.inflate(inflater).let { it.root to it.tvText },
            ComSfBestbeautifulkadaUiYkihlm12ActivityPsmsym12Binding.inflate(inflater).let { it.root to it.tvText },
            ComSfBestbeautifulkadaUiYkihlm12ActivityQluwkd3Binding.inflate(inflater).let { it.root to it.tvText },
            ComSfBestbeautifulkadaUiYkihlm12ActivityQvaapo14Binding.inflate(inflater).let { it.root to it.tvText },
            ComSfBestbeautifulkadaUiYkihlm12ActivityYytgbp15Binding.inflate(inflater).let { it.root to it.tvText },
            ComSfBestbeautifulkadaUiYkihlm12ActivityZwaamj9Binding.inflate(inflater, parent, true).let { it.root to it.tvText })
        // tv.parent being the root means tvText sits directly in the root, not nested deeper.
        for ((root, tv) in bindings) assertSame(root, tv.parent)
        assertSame(parent, bindings.last().first.parent)
    }
}
