/*
 * Lays a progress overlay over the activity's content view and advances it with main-looper
 * messages whose what is 101. When the bar reaches 100 or the channel reads as written back, the
 * overlay is removed and the caller's callback runs. show must run first, because it stores the
 * callback and the views that each tick updates. uiHelper and progressDuration sit in the
 * companion, so every instance shares them.
 */
package com.android.sdk.ent.impl

import launcher.core.base.common.log.Logger

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.android.sdk.ent.LauncherProgress
import com.android.sdk.ent.R
import com.android.sdk.ent.infomation.InformationCenter

class LauncherProgressImpl {
    companion object {
        var uiHelper: LauncherProgress.UIHelper? = null
        /**
         * Total bar time in milliseconds. Each of the 100 ticks waits progressDuration / 100 in
         * integer division, so 3000 gives 30 ms per step and any value under 100 gives no delay.
         */
        var progressDuration = 3 * 1000
    }

    private var progressView: View? = null
    private var container: ViewGroup? = null
    /**
     * Current percent, moved only by the handler.
     */
    private var progress = 0
    private var titleView: AppCompatTextView? = null
    private var percentView: AppCompatTextView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Invoked by dismiss. It stays an empty lambda until show stores the caller's callback.
     */
    private var proCallBack: () -> Unit = {}

    fun show(context: Activity, callback: () -> Unit) {
        // With zero duration or a channel already written back, no bar is added and the callback runs
        // at once.
        if (progressDuration == 0 || InformationCenter.instance.isChannelWritten()) {
            callback.invoke()
            Logger.instance.log("渠道已回写，不需要展示进度条")
            return
        }
        proCallBack = callback
        container = context.findViewById(android.R.id.content)
        progressView = LayoutInflater.from(context).inflate(R.layout.progress_load, null)
        titleView = progressView?.findViewById(R.id.tvTitle)
        progressBar = progressView?.findViewById(R.id.progressBar)
        percentView = progressView?.findViewById(R.id.tvProNumb)
        // Optional shared styling where null, 0 or 0f leaves the layout's defaults. The message
        // text also goes into the percent label until the first tick rewrites it.
        uiHelper?.apply {
            if (proMsg != null) {
                titleView?.text = proMsg
                percentView?.text = proMsg
            }

            if (proMsgColor != 0) {
                titleView?.setTextColor(proMsgColor)
                percentView?.setTextColor(proMsgColor)
            }

            if (proMsgSize != 0f) {
                // Size is applied in raw pixels, not sp.
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, proMsgSize)
                percentView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, proMsgSize)
            }

            if (proDrawable != 0) {
                progressBar?.progressDrawable = ContextCompat.getDrawable(context, proDrawable)
            }
        }
        container?.removeView(progressView)
        container?.addView(progressView)
        // Starts the tick loop at once, and the first tick shows 1%.
        handler.sendEmptyMessage(101)
    }

    // Each tick advances the bar by one percent until it is full or the wait is over.
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                101 -> {
                    // With 3000 ms the bar reaches 100 after 100 ticks of 30 ms, and the else
                    // branch then dismisses.
                    progress += 1
                    progressBar?.run {
                        // The qualified name is needed because, inside run, a bare progress would
                        // refer to the ProgressBar's own property.
                        progress = this@LauncherProgressImpl.progress
                    }
                    if (progress < 100) {
                        if (!InformationCenter.instance.isChannelWritten()) {
                            sendEmptyMessageDelayed(101, (progressDuration / 100).toLong())
                        } else {
                            Logger.instance.log("渠道已回写，提前结束进度条")
                            // Stops early as soon as the channel reads as written back.
                            dismiss(this)
                        }
                    } else {
                        dismiss(this)
                    }
                    // Runs after dismiss as well, so the label is set to the final value, such as
                    // 100%, after the overlay has been removed.
                    percentView?.text = "$progress%"
                }
            }
        }
    }

    /**
     * Clears pending ticks before removing the overlay so that no later tick reschedules itself,
     * then returns control through the stored callback.
     */
    private fun dismiss(handler: Handler) {
        handler.removeMessages(101)
        progressView?.run {
            container?.removeView(this)
        }
        proCallBack.invoke()
    }
}
