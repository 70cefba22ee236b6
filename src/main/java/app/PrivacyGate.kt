/*
 * Wires the app into the SDK's consent flow: install registers the callbacks, and start either
 * opens the index or builds the coloured link text and shows the policy dialog. Reading an
 * agreement before consent hides the root of the policy view's hierarchy and pushes the web page.
 * The launcher's back then comes to onBackPressed, which removes that page and shows the dialog
 * again. hiddenDialog and containerId are the state these steps share, so start must run before a
 * link or back.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.launcher.sdk.core.callback.CallbackCenter
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.events.EventIntf
import com.android.sdk.ent.impl.AsynCallback
import com.android.sdk.ent.impl.PrivacyPolicyCallback
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.infomation.InformationCenter
import com.ys.peaswalk.R
import com.zm.common.BaseActivity
import com.zm.common.BaseApplication
import com.zm.common.router.KueRouter
import component.DiscolorationTextView
import configs.Constants
import configs.H5
import configs.TokenHelper

/**
 * The app's side of the SDK's start-up and privacy consent: the callbacks it hands the SDK, and the
 * first start's policy dialog, whose links open the agreement pages; agreeing opens the index.
 */
object PrivacyGate {
    const val INDEX = "/module_camera/camera_index"
    private const val SECRET = "/qmdr_mine/secret"

    /** The policy dialog, hidden while an agreement page is read over the launcher. */
    private var hiddenDialog: View? = null
    /**
     * Set by start; onBackPressed re-attaches the router to this container.
     */
    private var containerId = 0

    /** Before the SDK's start-up (Application.onCreate ahead of super). */
    fun install() {
        CallbackCenter.setAsynCallback(AppCallback)
        PrivacyPolicyImpl.updateCallback(PolicyCallback)
        EventCenter.registerEvent(AppCallback)
    }

    /** The launcher's start: the index at once once agreed, else the policy dialog first. */
    fun start(activity: Activity, containerId: Int) {
        this.containerId = containerId
        // The object outlives the activity, so a view left from an earlier launcher is dropped
        // here.
        hiddenDialog = null
        if (PrivacyPolicyImpl.isAgreed()) {
            KueRouter.push(INDEX)
            return
        }
        PrivacyPolicyImpl.updateView(DiscolorationTextView(activity).apply {
            setTextColor(Color.DKGRAY)
            setColor(activity.getString(R.string.privacy_notice), activity.getString(R.string.privacy_user_agreement),
                activity.getString(R.string.privacy_policy), Color.rgb(0x1E, 0x6F, 0xD9))
            // Both links go through PrivacyPolicyImpl.callback, so they reach whichever
            // PrivacyPolicyCallback is installed there.
            userClickCallback = { PrivacyPolicyImpl.callback?.onClickUserAgreement() }
            privateClickCallback = { PrivacyPolicyImpl.callback?.onClickPrivacyAgreement() }
        })
        PrivacyPolicyImpl().showPolicyDialog(activity)
    }

    /** Back while an agreement page is read before consent: close it and show the dialog again. */
    fun onBackPressed(activity: FragmentActivity): Boolean {
        val dialog = hiddenDialog ?: return false
        // commitNow removes the page at once, before the router is attached again to the same
        // container.
        KueRouter.currentFragment?.let { activity.supportFragmentManager.beginTransaction().remove(it).commitNow() }
        KueRouter.attach(activity, containerId)
        dialog.visibility = View.VISIBLE
        hiddenDialog = null
        return true
    }

    private fun openPage(url: String) {
        if (!PrivacyPolicyImpl.isAgreed()) {
            // After consent there is no dialog to bring back, so hiddenDialog is not set and back
            // is left to the router.
            hiddenDialog = PrivacyPolicyImpl.view?.rootView?.apply { visibility = View.GONE }
        }
        KueRouter.push(SECRET, mapOf("url" to url))
    }

    object PolicyCallback : PrivacyPolicyCallback() {
        override fun onClickUserAgreement() = openPage(H5.USER_AGREEMENT)

        override fun onClickPrivacyAgreement() = openPage(H5.PRIVACY_POLICY)

        override fun onAgree() = KueRouter.push(INDEX)

        /** Closed without consent (declined): the app ends. */
        override fun onDismiss() {
            // Finishes only while consent is missing, so a dismiss after consent is stored does
            // not end the app.
            if (!PrivacyPolicyImpl.isAgreed()) BaseActivity.activity?.finish()
        }
    }

    object AppCallback : AsynCallback(), EventIntf {
        /**
         * Hot only when BaseActivity.activity is already set.
         */
        override fun isHotStart() = BaseActivity.activity != null

        override fun getUserToken() = TokenHelper.getToken(BaseApplication.app)

        /**
         * An unset UID is sent as an empty string.
         */
        override fun getUid() = Constants.UID?.toString() ?: ""

        /** The SDK's udi and channel become the ids the app sends with its own requests and reports. */
        override fun registerUid() {
            Constants.UDI = InformationCenter.getUdi()
            Constants.QID = InformationCenter.getChannel()
        }

        /** The channel the SDK syncs after consent; reports carry it from then on. */
        override fun onUpdateChannel(oldChannel: String, newChannel: String) {
            Constants.QID = newChannel
        }

        /**
         * Left empty: a tap on that notification does nothing here.
         */
        override fun onKeepAliveNotificationOnClick(context: Context, intent: Intent) {}

        /** The device SDK may use private data only once the user has agreed. */
        override fun deviceInitCanAccessPrivacy() = PrivacyPolicyImpl.isAgreed()
    }
}
