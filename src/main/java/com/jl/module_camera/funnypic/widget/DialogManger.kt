/*
 * Gives callers one entry point for building a DialogView from a layout resource id.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context

object DialogManger {
    /** A new dialog over [layout]; the caller binds its buttons and shows it. */
    @JvmStatic
    fun create(context: Context, layout: Int): DialogView = DialogView(context, layout)
}
