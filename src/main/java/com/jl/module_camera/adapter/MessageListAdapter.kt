/*
 * Binds each MessageInfo to an item_message row, showing title, time and HTML content. convert
 * parses the content with Html.fromHtml and then rebuilds the text so that each URLSpan is
 * replaced by a MyURLSpan over the same range. It sets LinkMovementMethod so those spans receive
 * taps. Tapping any such link runs MyURLSpan.onClick, which routes through KueRouter.
 */
package com.jl.module_camera.adapter

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.core.data.MessageInfo
import com.zm.common.router.KueRouter
import configs.H5

class MessageListAdapter : BaseQuickAdapter<MessageInfo, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageInfo) {
        helper.getView<TextView>(R.id.title).text = item.message_title
        helper.getView<TextView>(R.id.time).text = item.created_at
        val mContent = helper.getView<TextView>(R.id.content)

        val htmlText = item.message_content
        mContent.text = Html.fromHtml(htmlText)

        // Without a link movement method, taps on the clickable spans would not reach onClick.
        mContent.movementMethod = LinkMovementMethod.getInstance()

        val contentText = mContent.text
        if (contentText is Spannable) {
            val end = contentText.length
            //添加超链接的点击事件
            val urlSpans =
                (mContent.text as Spannable).getSpans(0, end, URLSpan::class.java)
            // The builder copies the characters, so offsets read from the old text's spans still
            // fit. clearSpans then drops every span, HTML styling included, leaving only the
            // re-added links. A link over 4..11 becomes a MyURLSpan over 4..11, and
            // EXCLUSIVE_INCLUSIVE means text inserted at 11 would join it.
            val style = SpannableStringBuilder(contentText)
            style.clearSpans() //should clear old spans
            for (urlSpan in urlSpans) {
                style.setSpan(
                    MyURLSpan(urlSpan.url, context),
                    (mContent.text as Spannable).getSpanStart(urlSpan),
                    (mContent.text as Spannable).getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            mContent.text = style
        } else {
            // When the text is not Spannable, the raw HTML string is shown, tags included.
            mContent.text = htmlText
        }



    }

    /**
     * Clickable span holding a URL and a context. A tap pushes the "/qmdr_mine/secret" route with
     * H5.AUTO_RENEWAL as its url argument.
     */
    class MyURLSpan(url: String, context: Context) :
        ClickableSpan() {
        var mUrl //链接
                : String
        var mContext: Context

        override fun onClick(widget: View) {
            KueRouter.push("/qmdr_mine/secret", mapOf("url" to H5.AUTO_RENEWAL))
        }

        init {
            mUrl = url
            mContext = context
        }
    }


}
