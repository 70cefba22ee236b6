/*
 * Wraps the host's policy view in a white column above two equal-width buttons. The agree path
 * stores consent, closes the dialog and then fires doAgreementPloic. Every close reaches
 * PrivacyPolicyImpl.callback's onDismiss through the dismiss listener. cancel is overridden
 * without calling super, so neither back nor the disagree button closes the dialog unless the
 * cancel action does.
 */
package com.android.sdk.ent.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.utils.LauncherSP
import com.ys.peaswalk.R

/**
 * Shows the host's policy view with disagree / agree. Agreeing stores consent and sends the
 * agreement event; disagreeing, back or a touch outside (when allowed) runs the cancel action and
 * leaves the dialog to it.
 */
class PolicyDialog(activity: Activity, view: View, type: Int, canOpenApp: Boolean) : Dialog(activity) {
    private var cancelAction: () -> Unit = {}

    init {
        (view.parent as? ViewGroup)?.removeView(view)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
            addView(view)
        }
        val buttons = LinearLayout(context)
        buttons.addView(button(R.id.sdk_policy_disagree, R.string.sdk_policy_disagree) { cancelAction() })
        buttons.addView(button(R.id.sdk_policy_agree, R.string.sdk_policy_agree) {
            // Stored before dismiss, so the dismiss callback already sees consent.
            LauncherSP.setAgreed(true)
            dismiss()
            EventCenter.doAgreementPloic()
        }.apply { setTextColor(Color.rgb(0x1E, 0x6F, 0xD9)) })
        root.addView(buttons)
        setContentView(root)
        setOnDismissListener { PrivacyPolicyImpl.callback?.onDismiss() }
    }

    fun setOnCancelAction(action: () -> Unit) {
        cancelAction = action
    }

    override fun cancel() {
        cancelAction()
    }
}

/** One of the policy dialogs' side-by-side buttons. */
internal fun Dialog.button(id: Int, text: Int, click: () -> Unit) = Button(context).apply {
    this.id = id
    setText(text)
    setOnClickListener { click() }
    // Width 0 with weight 1 shares the row equally between the buttons.
    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
}
