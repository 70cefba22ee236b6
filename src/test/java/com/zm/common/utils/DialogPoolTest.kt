/*
 * Drives a priority dialog pool through the main looper and checks what it shows, in what order
 * and when. Each dialog is a TextDialog in a real FragmentActivity, wrapped with a priority and a
 * show callback that appends its tag to shown. runUntil pumps the looper until the expected tag
 * arrives or its rounds run out. The first test also requires one pool per name and a new pool
 * after destroy; the second requires start to work on a running pool and after destroy.
 */
package com.zm.common.utils

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class DialogPoolTest : StandInTest() {

    /**
     * Shows its tag as its only view, so each queued dialog is distinct on screen.
     */
    class TextDialog : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            TextView(requireContext()).apply { text = this@TextDialog.tag }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * list.
     */
    private val shown = ArrayList<String>()

    /** Lets the pool's thread post and the main looper run (and its 1 s polls come due) until done. */
    private fun runUntil(done: () -> Boolean) {
        // 200 rounds of 10 ms real sleep and 500 ms of looper time. A condition that never holds,
        // as in runUntil { false }, costs about 2 s of wall time and 100 s of looper time.
        repeat(200) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    @Test
    fun showsQueuedDialogsOneAtATimeHighestPriorityFirst() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        val pool = DialogPoolManager.create("home")
        assertSame(pool, DialogPoolManager.create("home"))

        // The priorities are put in out of order (1, 9, 5), so showing high, then mid, then low
        // proves the order follows priority, not arrival.
        val dialogs = listOf("low" to 1, "high" to 9, "mid" to 5).map { (tag, priority) ->
            DialogPool.PriorityDialog(TextDialog(), tag, fm, priority).apply {
                dialogShowCallback = { shown.add(tag) }
            }
        }
        var allowGated = false
        // Priority 7 ranks gated between high and mid. check reads allowGated on every call, so
        // setting the local later changes its answer.
        val gated = DialogPool.PriorityDialog(TextDialog(), "gated", fm, 7, object : DialogChecker {
            override fun check() = allowGated
        })
        dialogs.forEach { pool.put(it) }
        pool.put(gated)
        pool.start()

        runUntil { shown.isNotEmpty() }
        assertEquals(listOf("high"), shown)
        // the next one waits while the shown one stays up
        runUntil { shown.size > 1 }
        assertEquals(listOf("high"), shown)

        dialogs[1].dialog.dismiss()
        // "gated" (7) is at the head but its checker says no, so nothing is shown until it agrees
        runUntil { shown.size > 1 }
        assertEquals(listOf("high"), shown)
        allowGated = true
        // gated has no show callback, so the test waits for its fragment to be added under its
        // tag.
        runUntil { fm.findFragmentByTag("gated") != null }
        gated.dialog.dismiss()
        runUntil { shown.size > 1 }
        assertEquals(listOf("high", "mid"), shown)
        dialogs[2].dialog.dismiss()
        runUntil { shown.size > 2 }
        assertEquals(listOf("high", "mid", "low"), shown)

        DialogPoolManager.destroy("home")
        dialogs[0].dialog.dismiss()
        pool.put(DialogPool.PriorityDialog(TextDialog(), "late", fm).apply { dialogShowCallback = { shown.add("late") } })
        // This never holds, so it spends all 200 rounds and gives a late show every chance to
        // happen before the check.
        runUntil { false }
        assertFalse(shown.contains("late"))
        assertTrue(DialogPoolManager.create("home") !== pool)
    }

    @Test
    fun poolStartedAgainOrAfterDestroyStillShows() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val pool = DialogPool()
        pool.start()
        for (tag in listOf("restarted", "afterDestroy")) {
            // The first round calls start on a pool that is already started; the second destroys
            // the pool and starts it again before the put.
            if (tag == "restarted") pool.start() else pool.destroy().also { pool.start() }
            val d = DialogPool.PriorityDialog(TextDialog(), tag, fm).apply { dialogShowCallback = { shown.add(tag) } }
            pool.put(d)
            runUntil { shown.contains(tag) }
            assertTrue(shown.contains(tag))
            d.dialog.dismiss()
        }
        pool.destroy()
    }
}
