/*
 * Exercises custom widgets and helpers without an activity. Views are measured and laid out by
 * hand with layout, and touches are fed in as synthetic MotionEvents. The page helper is given
 * scroll states by calling its listener method directly. The OperateImageView tests read the image
 * matrix back into a nine-value array to check scale and translation after fitting, dragging and
 * reset. The last test pairs a click-interval guard with a round trip through ParamsConverter.
 */
package selfparts

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.jl.module_camera.funnypic.widget.CustomVideo
import com.jl.module_camera.funnypic.widget.RecyclerViewPageChangeListenerHelper
import com.jl.module_camera.view.OperateImageView
import entity.ParamsConverter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.ViewClickUtils
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class WidgetsAndUtilsTest : StandInTest() {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    private fun layout(v: View, w: Int, h: Int) {
        // EXACTLY specs impose the size whatever the view would ask for; layout then gives the
        // view its bounds at the origin, as a parent would.
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
    }

    @Test
    fun operateImageViewFitsPansWithinBoundsAndClicksOnTap() {
        val view = OperateImageView(context, null)
        // A 200×100 bitmap in a 100×100 view: the width limits, so the expected scale 0.5 is
        // 100/200, giving a 100×50 picture.
        view.setMeasureBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        FrameLayout(context).addView(view)
        layout(view, 100, 100)
        val values = FloatArray(9)
        fun transY(): Float { view.imageMatrix.getValues(values); return values[Matrix.MTRANS_Y] }
        // fitted to 100x50, centred: 25 px above and below
        assertEquals(0.5f, view.imageMatrix.let { it.getValues(values); values[Matrix.MSCALE_X] })
        assertEquals(25f, transY())

        var clicks = 0
        view.setOnClickListener { clicks++ }
        val t = SystemClock.uptimeMillis()
        // Every event reuses one timestamp and x = 50, so each gesture is purely vertical.
        fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        // Down at 50 and move to 80 is a 30 px drag. From 25 that would put the top at 55 and the
        // bottom at 105, so the expected 50 is where the 50 px picture meets the view's 100 px
        // bottom.
        touch(MotionEvent.ACTION_DOWN, 50f); touch(MotionEvent.ACTION_MOVE, 80f); touch(MotionEvent.ACTION_UP, 80f)
        // 30 px down would leave the picture; it stops at the bottom edge
        assertEquals(50f, transY())
        // A drag must not count as a click.
        assertEquals(0, clicks)
        // A 1 px move between down and up still counts as a tap and must click.
        touch(MotionEvent.ACTION_DOWN, 50f); touch(MotionEvent.ACTION_UP, 51f)
        assertEquals(1, clicks)
    }

    @Test
    fun operateImageViewMadeInCodeFitsABitmapGivenAfterLayoutAndFitsAgainOnReset() {
        // Built with the one-argument constructor and given its bitmap only after layout, so the
        // test requires the fit to follow the bitmap even when layout came first.
        val view = OperateImageView(context)
        FrameLayout(context).addView(view)
        layout(view, 100, 100)
        view.setMeasureBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        val values = FloatArray(9)
        fun fit(): List<Float> { view.imageMatrix.getValues(values); return listOf(values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]) }
        assertEquals(listOf(0.5f, 0f, 25f), fit())
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50f, 70f, 0))
        // A 20 px drag from 25 gives 45. Its bottom at 95 stays inside the view, so no clamping
        // applies, and reset must bring back the fitted 25.
        assertEquals(listOf(0.5f, 0f, 45f), fit())
        view.reset()
        assertEquals(listOf(0.5f, 0f, 25f), fit())
    }

    @Test
    fun pageHelperReportsEachNewPageOnceWhenScrollingStops() {
        // Five pages in a horizontal list snapped by a PagerSnapHelper. The -1 in LayoutParams is
        // MATCH_PARENT, so each page fills the 100 px view.
        val rv = RecyclerView(context)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(p: ViewGroup, type: Int) = object : RecyclerView.ViewHolder(
                View(p.context).apply { layoutParams = RecyclerView.LayoutParams(-1, -1) }) {}
            override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 5
        }
        val snap = PagerSnapHelper().apply { attachToRecyclerView(rv) }
        val pages = ArrayList<Int>()
        val helper = RecyclerViewPageChangeListenerHelper(snap, object : RecyclerViewPageChangeListenerHelper.OnPageChangeListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {}
            override fun onPageSelected(position: Int) { pages.add(position) }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}
        })
        layout(rv, 100, 100)
        // The first IDLE must report page 0. DRAGGING then IDLE on the same page must report
        // nothing, since 0 appears only once in the expected list.
        helper.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
        helper.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        helper.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
        // scrollToPosition takes effect at the next layout, hence the second layout call before
        // the IDLE that must report page 3.
        rv.scrollToPosition(3)
        layout(rv, 100, 100)
        helper.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(listOf(0, 3), pages)
    }

    @Test
    fun customVideoFillsWhatItsParentOffers() {
        val video = CustomVideo(context)
        // AT_MOST 300 would allow a narrower view; the test requires the full 300 as well as the
        // EXACTLY 200.
        video.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY))
        assertEquals(300 to 200, video.measuredWidth to video.measuredHeight)
    }

    @Test
    fun fastClickGuardAndParamsConverter() {
        // The sleep leaves at least a second since any earlier call. After it, the first call must
        // return true and an immediate second call must return false.
        Thread.sleep(1000)
        assertTrue(ViewClickUtils.isFastClick())
        assertFalse(ViewClickUtils.isFastClick())

        val converter = ParamsConverter()
        // A URL, embedded quotes and an empty string must all survive the round trip unchanged.
        val list = listOf("https://a/1.png", "b \"q\"", "")
        assertEquals(list, converter.getParamsFromString(converter.storeParamsToString(list)))
        assertEquals("[]", converter.storeParamsToString(emptyList()))
    }
}
