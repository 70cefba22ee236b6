/*
 * Checks the date helpers against fixed and current times, a once-per-day flag kept in the app's
 * preferences, and widget pinning against the shadowed AppWidgetManager.
 */
package utils

import android.appwidget.AppWidgetManager
import com.zm.common.Kue
import configs.getSp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class DateAndWidgetUtilsTest : StandInTest() {

    @Test
    fun dateConversionsKeepABadDateAndTellToday() {
        assertEquals("2026/12/16", DateUtils.dateFormat("2026-12-16 08:30", "yyyy-MM-dd HH:mm", "yyyy/MM/dd"))
        // A date that does not parse comes back unchanged.
        assertEquals("16.12.2026", DateUtils.dateFormat("16.12.2026", "yyyy-MM-dd", "yyyy/MM/dd"))
        // A date that does not parse must give 0 rather than throw.
        assertEquals(0L, DateUtils.getDateMillis("never", "yyyy-MM-dd"))
        assertTrue(DateUtils.isToday(System.currentTimeMillis()))
        // Two days back is 2 × 24 × 3600 × 1000 = 172,800,000 ms, clear of today whatever the
        // current time of day.
        assertFalse(DateUtils.isToday(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L))

        // True only while nothing is stored under the key; storing today's day under it must make
        // the next check false.
        assertTrue(DateUtils.isTodayFirst("open_day"))
        getSp(Kue.kue).edit().putString("open_day", DateUtils.getCurrentDay()).commit()
        assertFalse(DateUtils.isTodayFirst("open_day"))
    }

    @Test
    fun widgetIsPinnedOnlyWhereTheLauncherSupportsIt() {
        val context = RuntimeEnvironment.getApplication()
        // Robolectric's shadow reports pinning as unsupported by default, so the first call must
        // return false.
        assertFalse(WidgetUtils.setWidgetToHome(context))
        shadowOf(context.getSystemService(AppWidgetManager::class.java)).setRequestPinAppWidgetSupported(true)
        assertTrue(WidgetUtils.setWidgetToHome(context))
    }
}
