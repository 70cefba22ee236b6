/*
 * Drives MainActivity's first start with the privacy dialog under Robolectric: the agreement links
 * and back, the decline and its second chance, the case where declining is final, and a start
 * after consent. Each test starts the activity fresh and idles the main looper, so posted dialog
 * and router work has run before asserting.
 */
package app

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.ui.PolicyDialog
import com.android.sdk.ent.ui.PolicyUnAgreeDialog
import com.android.sdk.ent.utils.LauncherSP
import com.ys.peaswalk.R
import com.zm.common.router.KueRouter
import component.DiscolorationTextView
import configs.H5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class PrivacyStartTest : StandInTest() {

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dialog and first page are posted, so they only exist after the looper runs.
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Casts the newest dialog, so it fails if a later dialog has replaced the policy one.
     */
    private fun policyDialog() = ShadowDialog.getLatestDialog() as PolicyDialog

    @Test
    fun linksOpenTheAgreementPagesAndBackReturnsToTheDialog() {
        val activity = start()
        val text = PrivacyPolicyImpl.view as DiscolorationTextView
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // zip pairs the spans, in text order, with the two pages, so the first link must be the
        // user agreement and the second the privacy policy.
        for ((link, url) in links.zip(listOf(H5.USER_AGREEMENT, H5.PRIVACY_POLICY))) {
            link.onClick(text)
            idle()
            val page = KueRouter.currentFragment as SecretFragment
            assertEquals(url, page.requireArguments().getString("url"))
            // While a page is open the dialog's text root is hidden; back brings it and the dialog
            // back without finishing the activity.
            assertEquals(View.GONE, text.rootView.visibility)

            activity.onBackPressed()
            idle()
            assertNull(KueRouter.currentFragment)
            assertTrue(policyDialog().isShowing && text.rootView.visibility == View.VISIBLE)
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun declineAsksAgainAndExitEndsTheApp() {
        val activity = start()
        val dialog = policyDialog()
        dialog.findViewById<View>(R.id.sdk_policy_disagree)!!.performClick()
        val again = ShadowDialog.getLatestDialog() as PolicyUnAgreeDialog
        // Viewing again closes the second dialog and leaves the policy dialog up. Exit then
        // finishes the activity with neither consent stored nor activation done.
        again.findViewById<View>(R.id.sdk_policy_view_again)!!.performClick()
        assertTrue(dialog.isShowing && !again.isShowing)

        dialog.findViewById<View>(R.id.sdk_policy_disagree)!!.performClick()
        again.findViewById<View>(R.id.sdk_policy_exit)!!.performClick()
        idle()
        assertTrue(activity.isFinishing && !dialog.isShowing)
        assertFalse(LauncherSP.isAgreed() || InformationCenter.isActivated())
    }

    @Test
    fun declineIsFinalWhenTheAppCannotOpen() {
        // updateCanOpenApp sets shared state, so finally puts it back for the other tests.
        PrivacyPolicyImpl.updateCanOpenApp(false)
        try {
            val activity = start()
            policyDialog().onBackPressed()
            idle()
            // The newest dialog is still the policy one, so back declines without offering the
            // second dialog.
            assertTrue(ShadowDialog.getLatestDialog() is PolicyDialog)
            assertTrue(activity.isFinishing)
        } finally {
            PrivacyPolicyImpl.updateCanOpenApp(true)
        }
    }

    @Test
    fun secondStartGoesStraightToTheIndex() {
        LauncherSP.setAgreed(true)
        start()
        assertTrue(KueRouter.currentFragment is IndexFragment)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
