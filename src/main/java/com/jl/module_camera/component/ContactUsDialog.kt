/*
 * Contact dialog that sizes itself like the other dialogs in this package and lets the user copy a
 * fixed contact string. Both copy views run the same steps: they put plain text, labelled with
 * Constants.PACKAGE_NAME, on the system clipboard through BaseActivity.activity, then show a short
 * toast using the fragment's context. The close image dismisses the dialog.
 */
package com.jl.module_camera.component

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.jl.module_camera.R
import com.zm.common.BaseActivity
import com.zm.common.utils.ScreenUtils
import configs.Constants

class ContactUsDialog(
    var fragment: Fragment,
    context: Activity
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_contact)
        initView()
    }

    private fun initView() {
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<ImageView>(R.id.close).setOnClickListener {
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
        // Writing the attributes back is what applies them. On a 1080-pixel-wide screen, the
        // dialog is 972 pixels wide, as tall as its content, and centred.
        win?.attributes = dWindowAttributes

        findViewById<TextView>(R.id.copy).setOnClickListener {
            val myClipboard = BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The first argument is only the clip's label; the second is the text that gets
            // pasted.
            val myClip = ClipData.newPlainText(Constants.PACKAGE_NAME, "021-55550100") // 要复制到剪切板的文字信息
            myClipboard.setPrimaryClip(myClip) // 设置剪切板内容
            Toast.makeText(fragment.requireContext(), "复制成功", Toast.LENGTH_SHORT).show()
        }
        // copy2 repeats the copy action of copy, so tapping either area gives the same result.
        findViewById<RelativeLayout>(R.id.copy2).setOnClickListener {
            val myClipboard = BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val myClip = ClipData.newPlainText(Constants.PACKAGE_NAME, "021-55550100") // 要复制到剪切板的文字信息
            myClipboard.setPrimaryClip(myClip) // 设置剪切板内容
            Toast.makeText(fragment.requireContext(), "复制成功", Toast.LENGTH_SHORT).show()
        }

    }


}
