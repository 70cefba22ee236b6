/*
 * Shows the privacy dialog built from a view and settings held in the companion, which every
 * instance shares. updateView must be called before showPolicyDialog, or nothing appears.
 * Cancelling either opens a second refusal dialog or closes the dialog and reports the
 * disagreement.
 */
package com.android.sdk.ent.impl

import launcher.core.base.common.report.PolicyReporter

import android.app.Activity
import android.view.View

import com.android.sdk.ent.PrivacyPolicy
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.ui.PolicyDialog
import com.android.sdk.ent.ui.PolicyUnAgreeDialog
import com.android.sdk.ent.utils.LauncherSP

class PrivacyPolicyImpl {
    companion object {
        var view: View? = null
        var callback: PrivacyPolicyCallback? = null
        var canOpenApp = true
        var uiHelper: PrivacyPolicy.UIHelper? = null
        val dialogTypeNormal = 0
        val dialogTypeDismissible = 1

        /**
         * Agreement state is read from LauncherSP rather than tracked here.
         */
        fun isAgreed() = LauncherSP.instance.isAgreed()

        fun resetView(v: View) {}

        fun clearView(v: View) {
            resetView(v)
        }

        fun updateView(v: View) {
            view = v
        }

        fun updateCanOpenApp(canOpen: Boolean) {
            canOpenApp = canOpen
        }

        fun updateUiHelper(helper: PrivacyPolicy.UIHelper) {
            uiHelper = helper
        }

        fun updateCallback(policyCallback: PrivacyPolicyCallback) {
            callback = policyCallback
        }
    }

    private var policyDialog: PolicyDialog? = null

    fun showPolicyDialog(activity: Activity) {
        // Prevents stacking a second dialog while one is visible.
        if (policyDialog?.isShowing == true) return
        // Because the type is fixed to normal, the else branch applies and outside touches never
        // cancel.
        val type = dialogTypeNormal
        // Nothing is shown or reported when no view has been supplied.
        view?.run {
            policyDialog = PolicyDialog(activity, this, type, canOpenApp)
            if (type == dialogTypeDismissible) {
                policyDialog?.setCanceledOnTouchOutside(true)
            } else {
                policyDialog?.setCanceledOnTouchOutside(false)
            }
            policyDialog?.setOnCancelAction {
                // A disagreement is forced when the app cannot open. Otherwise the host's
                // disAgreeToApp decides, and a null callback counts as false. For example,
                // canOpenApp true with the default callback gives false, so the refusal dialog
                // appears.
                val disAgree = if (canOpenApp) callback?.disAgreeToApp() ?: false else true
                if (!disAgree) {
                    showUnAgreeDialog(activity)
                } else {
                    policyDialog?.dismiss()
                    callback?.onDisAgree(canOpenApp)
                    EventCenter.doDisAgreementPloic(disAgree)
                }
            }
            policyDialog?.show()
            // Reported once for each dialog actually shown.
            PolicyReporter.instance.reportShown()
        }
    }

    private var unAgreeDialog: PolicyUnAgreeDialog? = null
    private fun showUnAgreeDialog(activity: Activity) {
        // Created once and then reused, so it keeps the canOpenApp value from its first creation.
        if (unAgreeDialog == null) {
            unAgreeDialog = PolicyUnAgreeDialog(activity, canOpenApp)
            unAgreeDialog?.setCanceledOnTouchOutside(false)
            unAgreeDialog?.setOnCancelAction {
                // Cancelling here also closes and clears the policy dialog, so a later call builds
                // a fresh one.
                dismissPolicyDialog()
            }
        }
        unAgreeDialog?.show()
    }

    fun dismissPolicyDialog() {
        policyDialog?.dismiss()
        policyDialog = null
    }
}
