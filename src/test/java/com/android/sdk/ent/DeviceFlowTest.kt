/*
 * Exercises the SDK's device flow inside SdkTestApp, reading results from the calls list its
 * callbacks fill and from ShadowLog. It covers udi creation and activation, channel changes and
 * report pulls, qid updates, the pull value, the time tick, and declining when the app cannot
 * open. InformationCenter and SdkTestApp's statics outlive a test, so start and reset put them
 * back each time.
 */
package com.android.sdk.ent

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.launcher.sdk.core.device.DeviceActivation
import com.android.sdk.ent.component.LBaseApplication
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.utils.LauncherSP
import com.ys.peaswalk.R
import kotlin.jvm.internal.Ref
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class DeviceFlowTest {
    private val calls = SdkTestApp.calls

    @Before
    fun start() {
        // Start-up work posted by SdkTestApp runs first, so clearing afterwards leaves calls and
        // logs with this test's entries only.
        shadowOf(Looper.getMainLooper()).idle()
        calls.clear()
        ShadowLog.clear()
        InformationCenter.setInitialized(false)
    }

    @After
    fun reset() {
        InformationCenter.setInitialized(false)
        SdkTestApp.pull = null
    }

    /**
     * Matches a whole message, not a part of it.
     */
    private fun logged(tag: String, msg: String) = ShadowLog.getLogsForTag(tag).any { it.msg == msg }

    @Test
    fun udiCreatedRunsInitAll() {
        LauncherSP.setAgreed(true)
        // An empty udi is ignored and registers nothing; the stored udi activates, sets the
        // channel and registers.
        EventCenter.doUDICreated("")
        assertFalse(calls.contains("registerUid"))

        EventCenter.doUDICreated(InformationCenter.getUdi())
        assertTrue(InformationCenter.isActivated())
        assertEquals("official", InformationCenter.getChannel())
        assertTrue(calls.contains("registerUid"))
        assertTrue(logged("LDeviceInfo", "tryPushReport"))
    }

    @Test
    fun channelChangeReportsAndPullsOnlyWhenMature() {
        EventCenter.doUpdateChannel("a", "b")
        assertTrue(logged("CCLog", "doChannelSet a -> b"))
        assertTrue(logged("LReportInving", "tryPushReport"))
        assertTrue(logged("LReportHandler", "tryStartPush"))
        // Without initialization the change is reported but no record is pulled; pullRecord
        // appears only after setInitialized(true).
        assertFalse(logged("LReportInving", "pullRecord"))

        InformationCenter.setInitialized(true)
        EventCenter.doUpdateChannel("b", "c")
        assertTrue(logged("LReportInving", "pullRecord"))
    }

    @Test
    fun qidUpdateBroadcastsAChangedUdiOnce() {
        val udi = InformationCenter.getUdi()
        val seen = Ref.ObjectRef<String?>().apply { element = "old-udi" }
        // A changed flag with a different remembered udi stores the current udi in seen. It also
        // sends the udi event and the channel event, with the new channel empty.
        DeviceActivation.handleQidUpdate(seen, "a", true, mutableMapOf("qid" to "q"))
        assertEquals(udi, seen.element)
        assertEquals(listOf("udi $udi", "channel a>"), calls.filter { it.startsWith("udi") || it.startsWith("channel") })

        calls.clear()
        // A second update with the same udi, an update with no qid and a sync with the flag false
        // all send nothing. Only the sync with the flag true sends channel a>q.
        DeviceActivation.handleQidUpdate(seen, "a", false, mutableMapOf("qid" to "q"))
        DeviceActivation.handleQidUpdate(Ref.ObjectRef(), "a", true, mutableMapOf())
        DeviceActivation.handleQidSync("a", false, mapOf("qid" to "q"))
        assertTrue(calls.isEmpty())
        DeviceActivation.handleQidSync("a", true, mapOf("qid" to "q"))
        assertEquals(listOf("channel a>q"), calls)
    }

    @Test
    fun resolvePullUsesCallbackUnlessUnsetOrFailing() {
        // With pull unset, isPull falls back to super.isPull, which matches getDefaultPull; a
        // throwing callback also gives the default.
        assertEquals(InformationCenter.getDefaultPull(), DeviceActivation.resolvePull())
        SdkTestApp.pull = { 3 }
        assertEquals(3, DeviceActivation.resolvePull())
        SdkTestApp.pull = { throw IllegalStateException() }
        assertEquals(InformationCenter.getDefaultPull(), DeviceActivation.resolvePull())
    }

    @Test
    fun timeTickRunsTimedWork() {
        // TIME_TICK is the broadcast the timed work listens for, so sending it here triggers that
        // work without waiting a minute.
        LBaseApplication.application.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logged("LKAlarmCenter", "update"))
        assertTrue(logged("LTimedReport", "check"))
    }

    @Test
    fun declineWhenTheAppCannotOpenTellsTheHostSo() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyPolicyImpl.updateView(TextView(activity))
        PrivacyPolicyImpl.updateCanOpenApp(false)
        try {
            PrivacyPolicyImpl().showPolicyDialog(activity)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.sdk_policy_disagree)!!.performClick()
            // The order shows the policy callback hears the decline first, and the event listener
            // then gets it as forced.
            assertEquals(listOf("onDisAgree false", "disagree true"), calls)
        } finally {
            PrivacyPolicyImpl.updateCanOpenApp(true)
        }
    }
}
