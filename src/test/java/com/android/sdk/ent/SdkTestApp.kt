/*
 * Puts a fixed AsynCallback and PrivacyPolicyCallback in place before the base application starts,
 * then registers Recorder for EventCenter events. Everything they receive is appended as text to
 * calls, which DeviceFlowTest compares.
 */
package com.android.sdk.ent

import android.content.Context
import android.content.Intent
import app.launcher.sdk.core.callback.CallbackCenter
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.events.EventIntf
import com.android.sdk.ent.impl.AsynCallback
import com.android.sdk.ent.impl.PrivacyPolicyCallback
import com.android.sdk.ent.impl.PrivacyPolicyImpl

/** A host for the SDK's start-up in tests: hands the SDK its callbacks and records what they get. */
class SdkTestApp : LBaseApplication() {
    companion object {
        /**
         * Shared by every instance and test, so tests must clear it themselves.
         */
        val calls = mutableListOf<String>()
        /**
         * Null makes isPull use the base class answer; a test sets it to force a value or a
         * failure.
         */
        var pull: (() -> Int)? = null
    }

    override fun onCreate() {
        // Both callbacks are set before super.onCreate(), so they are already in place whenever
        // the base start-up asks for them.
        CallbackCenter.setAsynCallback(object : AsynCallback() {
            override fun isHotStart() = false
            override fun getUserToken() = ""
            override fun getUid() = ""
            override fun registerUid() {
                calls += "registerUid"
            }
            override fun onKeepAliveNotificationOnClick(context: Context, intent: Intent) {}
            // Privacy access follows the stored consent.
            override fun deviceInitCanAccessPrivacy() = PrivacyPolicyImpl.isAgreed()
            override fun isPull() = pull?.invoke() ?: super.isPull()
        })
        PrivacyPolicyImpl.updateCallback(object : PrivacyPolicyCallback() {
            override fun onClickUserAgreement() {}
            override fun onClickPrivacyAgreement() {}
            override fun onAgree() {
                calls += "onAgree"
            }
            override fun onDismiss() {
                calls += "onDismiss"
            }
            override fun onDisAgree(canOpenApp: Boolean) {
                calls += "onDisAgree $canOpenApp"
            }
        })
        super.onCreate()
        // Recorder is registered after the base start-up, so events fired during it are not
        // recorded.
        EventCenter.registerEvent(Recorder)
    }

    object Recorder : EventIntf {
        override fun onUDICreated(udi: String?) {
            calls += "udi $udi"
        }
        override fun onUpdateChannel(oldChannel: String, newChannel: String) {
            calls += "channel $oldChannel>$newChannel"
        }
        override fun onDisAgreementPloic(isForce: Boolean) {
            calls += "disagree $isForce"
        }
    }
}
