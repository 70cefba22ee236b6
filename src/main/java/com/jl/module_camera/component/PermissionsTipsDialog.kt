/*
 * A title-less dialog on the layout dialog_permissions_tips, pinned to the top of the screen at
 * full width.
 */
package com.jl.module_camera.component

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import com.jl.module_camera.R

/**
 * Says at the top of the screen why the camera and storage permissions are asked, while the
 * system prompt is up. The caller dismisses it when the permission result arrives.
 */
class PermissionsTipsDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, after which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permissions_tips)
        window?.apply {
            // Transparent, so only the layout's own background shows.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.TOP)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
