/*
 * Every callback has an empty default body, so an implementer overrides only what it needs;
 * EventCenter passes onUpdateChannel non-null strings.
 */
package com.android.sdk.ent.events

/** The SDK's events; a subscriber overrides those it reacts to. */
interface EventIntf {
    fun onBringtoFront() {}
    fun onSendtoBack() {}
    fun onUpdateChannel(oldChannel: String, newChannel: String) {}
    fun onRValueChanged(value: Float) {}
    fun onTimeTick() {}
    fun onCanBHChanged(value: Boolean) {}
    fun onUDICreated(udi: String?) {}
    fun onAgreementPloic() {}
    fun onDisAgreementPloic(isForce: Boolean) {}
}
