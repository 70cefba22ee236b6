/*
 * Notice dialog with a single dismiss button. It is shown over a transparent window background at
 * 90% of screen width, with content height, and centred. All setup happens in initView, which
 * onCreate calls after setContentView so that the findViewById lookups find the layout's views.
 */
package com.jl.module_camera.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jl.module_camera.R
import com.zm.common.utils.ScreenUtils

class ApplyDialog(
    var fragment: Fragment,
    context: Activity
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply)
        initView()
    }

    private fun initView() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }


        //初始化window
        val win: Window? = window
        val dWindowAttributes: WindowManager.LayoutParams? = win?.attributes
        //设置宽度
        dWindowAttributes?.width = (ScreenUtils.screenWidth * 0.9).toInt()
        dWindowAttributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置位置居中显示
        dWindowAttributes?.gravity = Gravity.CENTER
        // Assigning the changed attributes back to the window is what applies them. For a
        // 720-pixel-wide screen, the dialog becomes 648 pixels wide.
        win?.attributes = dWindowAttributes

        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }
    }

}
