package com.android.sdk.ent

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.ui.PolicyDialog
import com.android.sdk.ent.ui.PolicyUnAgreeDialog
import com.ys.peaswalk.R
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

@RunWith(RobolectricTestRunner::class)
@Config(application = SdkTestApp::class)
class PrivacyConsentTest {
    private val calls = SdkTestApp.calls

    @Before
    fun start() {
        shadowOf(Looper.getMainLooper()).idle()
        calls.clear()
        PrivacyPolicyImpl.updateCanOpenApp(true)
    }

    private fun showDialog(): PolicyDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PrivacyPolicyImpl.updateView(TextView(activity).apply { text = "policy" })
        PrivacyPolicyImpl().showPolicyDialog(activity)
        return ShadowDialog.getLatestDialog() as PolicyDialog
    }

    private fun Dialog.click(id: Int) {
        findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun firstStartShowsDialogAndAgreeActivates() {
        // The start made the udi but held activation until consent.
        assertTrue(InformationCenter.getUdi().isNotEmpty())
        assertFalse(InformationCenter.isActivated())
        val dialog = showDialog()
        assertTrue(dialog.isShowing)

        dialog.click(R.id.sdk_policy_agree)
        assertFalse(dialog.isShowing)
        assertTrue(PrivacyPolicyImpl.isAgreed())
        assertTrue(InformationCenter.isActivated())
        assertEquals(listOf("onAgree", "onDismiss"), calls.take(2))
        // initAsync's sync wrote the channel back, once.
        assertEquals("official", InformationCenter.getChannel())
        assertEquals(1, calls.count { it.startsWith("channel") })
    }

    @Test
    fun declineAsksAgainThenExitCloses() {
        val dialog = showDialog()
        dialog.click(R.id.sdk_policy_disagree)
        val again = ShadowDialog.getLatestDialog() as PolicyUnAgreeDialog
        assertTrue(again.isShowing && dialog.isShowing)

        again.click(R.id.sdk_policy_view_again)
        assertTrue(dialog.isShowing)
        dialog.click(R.id.sdk_policy_disagree)
        again.click(R.id.sdk_policy_exit)
        assertFalse(again.isShowing || dialog.isShowing)
        assertFalse(PrivacyPolicyImpl.isAgreed())
        assertEquals(listOf("onDismiss"), calls)
    }

    @Test
    fun declineIsFinalWhenAppCannotOpen() {
        PrivacyPolicyImpl.updateCanOpenApp(false)
        val dialog = showDialog()
        dialog.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        assertEquals(listOf("onDisAgree true", "disagree true", "onDismiss"), calls)
        assertFalse(InformationCenter.isActivated())
    }
}
