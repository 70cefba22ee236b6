/*
 * One instance can be shown again and again, since show resets action to 2 before each display.
 */
package com.jl.module_camera.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import com.jl.module_camera.R

/**
 * Asks before leaving an unsaved result. Its buttons set [action] and close it: 0 leave, 1 save,
 * 2 stay. Closing it any other way counts as stay. The caller reads [action] when it is dismissed.
 */
class TipsDialog(activity: Activity) : Dialog(activity) {
    /**
     * E.g. tapping tips_save_btn sets 1 and dismisses; back cancels and dismisses with 2 left in
     * place.
     */
    var action = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Before setContentView, after which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_tips)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bind(R.id.tips_leave_btn, 0)
        bind(R.id.tips_save_btn, 1)
        bind(R.id.tips_stay_btn, 2)
    }

    private fun bind(id: Int, value: Int) {
        // The !! throws when the layout lacks one of the three ids.
        findViewById<View>(id)!!.setOnClickListener {
            action = value
            dismiss()
        }
    }

    override fun show() {
        action = 2
        super.show()
    }
}
