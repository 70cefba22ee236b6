/*
 * Confirmation dialog for cancelling a subscription, working through a PayViewModel shared with
 * the host fragment. The caller sets the subscribed flag, sign id and source before the dialog is
 * first shown, because onCreate reads them when it builds the view. When subscribed, btn_sure asks
 * the view model to cancel, and the LiveData result is reported and closes the dialog. Otherwise
 * only a notice with a single dismiss button is shown.
 */
package com.jl.module_camera.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.jl.module_camera.R
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.zm.common.utils.ScreenUtils
import datareport.BigDataReportV2Help

class CancelSubscribeDialog(
    var fragment: Fragment,
    context: Activity
) : Dialog(context) {
    /**
     * Read once in initView to pick title, text and visible buttons, so changing it while the
     * dialog is open does not redraw it.
     */
    var isSubscribe: Boolean = false
    /**
     * Read only when btn_sure is tapped, so it may still change after the dialog is built.
     */
    var paymentSignId: Int = 0
    /**
     * Sent as the second argument of each cc_s or cc_f report, converted to a string.
     */
    var mSource: Int=0
    /**
     * Scoped to the fragment, so every dialog made for the same fragment gets the same
     * PayViewModel and the same LiveData.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(fragment).get(PayViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_cancel_subscribe)
        initView()
    }

    fun setSubscribeStatus(isSubscribe: Boolean) {
        this.isSubscribe = isSubscribe
    }

    fun setId(paymentSignId: Int) {
        this.paymentSignId = paymentSignId
    }

    fun setSource(mSource: Int) {
        this.mSource = mSource
    }

    private fun initView() {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        findViewById<TextView>(R.id.btn_i_know).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_title).text = if (isSubscribe) {
            "取消订阅"
        } else {
            "当前没有订阅"
        }
        findViewById<TextView>(R.id.tv_desc).text = if (isSubscribe) {
            "尊敬的用户，确认取消VIP订阅服务吗？取消后不再自动续费。"
        } else {
            "尊敬的用户，您目前未订阅VIP会员，无需取消订阅。"
        }
        findViewById<LinearLayout>(R.id.ll_two_btn).visibility = if (isSubscribe) {
            View.VISIBLE
        } else {
            View.GONE
        }


        //初始化window
        val win: Window? = window
        val dWindowAttributes: WindowManager.LayoutParams? = win?.attributes
        //设置宽度
        dWindowAttributes?.width = (ScreenUtils.screenWidth * 0.9).toInt()
        dWindowAttributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置位置居中显示
        dWindowAttributes?.gravity = Gravity.CENTER
        win?.attributes = dWindowAttributes

        // Final button state: subscribed users get the two-button row, and others see only
        // btn_i_know.
        if (isSubscribe) {
            findViewById<TextView>(R.id.btn_i_know).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_two_btn).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.btn_i_know).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_two_btn).visibility = View.GONE

        }

        findViewById<TextView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        // Observes with the fragment's lifecycle. The result of this dialog's request is reported
        // as cc_s or cc_f with mSource, the observer is removed, and the dialog closes either way.
        // A value the LiveData already holds is delivered as soon as observing starts; before
        // btn_sure it is an earlier dialog's result and is passed over.
        var asked = false
        viewModel.getCancelRenewLiveData().observe(fragment, object : Observer<Boolean> {
            override fun onChanged(cancelled: Boolean) {
                if (!asked) return
                viewModel.getCancelRenewLiveData().removeObserver(this)
                if (cancelled) {
                    BigDataReportV2Help.reportWMi("cc_s",mSource.toString())
                }else{
                    BigDataReportV2Help.reportWMi("cc_f",mSource.toString())

                }
                dismiss()
            }
        })
        // asked is set before the request is made, so the reply to this call is the first value
        // the observer acts on.
        findViewById<TextView>(R.id.btn_sure).setOnClickListener {
            asked = true
            viewModel.cancelVip(paymentSignId)
        }
    }

}
