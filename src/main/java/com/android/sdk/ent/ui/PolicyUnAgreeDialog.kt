/*
 * A short message with exit and view-again buttons. Both close the dialog, and exit then runs the
 * action set by setOnCancelAction. cancel is not overridden here, so back closes the dialog
 * without running the action.
 */
package com.android.sdk.ent.ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import com.ys.peaswalk.R

/**
 * Asks again after a decline: "view again" (or back) returns to the policy dialog, "exit" runs the
 * cancel action.
 */
class PolicyUnAgreeDialog(activity: Activity, canOpenApp: Boolean) : Dialog(activity) {
    /**
     * A no-op until setOnCancelAction.
     */
    private var cancelAction: () -> Unit = {}

    init {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(32, 32, 32, 32)
            addView(TextView(context).apply {
                setText(R.string.sdk_policy_unagree_msg)
                setTextColor(Color.DKGRAY)
            })
        }
        val buttons = LinearLayout(context)
        buttons.addView(button(R.id.sdk_policy_exit, R.string.sdk_policy_exit) {
            // Dismissed first, so the action runs after this dialog is closed.
            dismiss()
            cancelAction()
        })
        buttons.addView(button(R.id.sdk_policy_view_again, R.string.sdk_policy_view_again) { dismiss() })
        root.addView(buttons)
        setContentView(root)
    }

    fun setOnCancelAction(action: () -> Unit) {
        cancelAction = action
    }
}
