/*
 * A Dialog whose window shows only the given layout, with no title bar and a transparent
 * background, so only the layout's own drawing is seen.
 */
package com.jl.module_camera.funnypic.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

/** A plain dialog over the given layout; its views can be looked up before show(). */
class DialogView(context: Context, layout: Int) : Dialog(context) {
    init {
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
