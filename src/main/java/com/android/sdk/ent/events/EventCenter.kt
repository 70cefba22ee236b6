/*
 * Holds subscribers in a copy-on-write list. A subscriber registered during a dispatch causes no
 * concurrent-modification error and is first called on the next event.
 */
package com.android.sdk.ent.events

import java.util.concurrent.CopyOnWriteArrayList

/** Dispatches each event to the registered subscribers, in order, on the calling thread. */
object EventCenter {
    private val events = CopyOnWriteArrayList<EventIntf>()

    fun registerEvent(event: EventIntf) {
        // A subscriber already present (by equals) is not added twice.
        events.addIfAbsent(event)
    }

    /**
     * An exception from one subscriber propagates, and the subscribers after it are skipped.
     */
    fun doBringtoFront() = events.forEach { it.onBringtoFront() }

    fun doSendtoBack() = events.forEach { it.onSendtoBack() }

    fun doUpdateChannel(oldChannel: String?, newChannel: String?) =
        events.forEach { it.onUpdateChannel(oldChannel ?: "", newChannel ?: "") }

    fun doTimeTick() = events.forEach { it.onTimeTick() }

    fun doCanBHChanged(value: Boolean) = events.forEach { it.onCanBHChanged(value) }

    fun doUDICreated(udi: String?) = events.forEach { it.onUDICreated(udi) }

    fun doAgreementPloic() = events.forEach { it.onAgreementPloic() }

    fun doDisAgreementPloic(isForce: Boolean) = events.forEach { it.onDisAgreementPloic(isForce) }
}
