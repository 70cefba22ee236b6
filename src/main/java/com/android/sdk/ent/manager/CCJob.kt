/*
 * Throttles CCData.update to once per 30 minutes (1,800,000 ms) unless forced. last lives only in
 * memory and starts at 0, so the first call of a process always writes.
 */
package com.android.sdk.ent.manager

import com.android.sdk.ent.data.CCData

/** Records the active time: forced at start and on a channel change, else at most each half hour. */
object CCJob {
    private const val INTERVAL = 30 * 60 * 1000L
    private var last = 0L

    fun update(force: Boolean) {
        val now = System.currentTimeMillis()
        if (!force && now - last < INTERVAL) return
        last = now
        CCData.getData().update(now)
    }
}
