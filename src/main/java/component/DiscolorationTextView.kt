/*
 * A text view that makes up to two substrings of its text bold, colored and tappable. The strings
 * and color come either from XML attributes, read once at construction, or from a direct setColor
 * call. Both routes end in setColor, which builds a SpannableStringBuilder and replaces the view's
 * text. Taps on the first substring run userClickCallback and taps on the second run
 * privateClickCallback. The spans read these properties when tapped, so assigning them after
 * setColor still takes effect.
 */
package component

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.android.sdk.lib.common.util.StringUtils
import com.zm.libSettings.R

class DiscolorationTextView : AppCompatTextView {

    /**
     * Zero means no color; init styles nothing while this is zero, so a fully transparent color
     * given in XML also turns styling off.
     */
    private var mDiscolorationColor: Int = 0
    private var mDiscolorationText1: String? = null
    private var mDiscolorationText2: String? = null
    /**
     * Full string searched for the two substrings.
     */
    private var mDiscolorationAllText: String? = null

    /**
     * The !! makes a null context throw NullPointerException before the superclass constructor
     * runs.
     */
    constructor(context: Context?) : super(context!!) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Styling from XML needs the full text, at least one substring and a nonzero color; when attrs
     * is null nothing happens, and the caller must call setColor directly.
     */
    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.DiscolorationTextView)
            // A missing color attribute falls back to white, so only an explicit zero color leaves
            // the field at zero; missing strings stay null.
            mDiscolorationColor = array.getColor(
                R.styleable.DiscolorationTextView_discoloration_color,
                Color.WHITE
            )
            mDiscolorationText1 =
                array.getString(R.styleable.DiscolorationTextView_discoloration_color_text1)
            mDiscolorationText2 =
                array.getString(R.styleable.DiscolorationTextView_discoloration_color_text2)
            mDiscolorationAllText =
                array.getString(R.styleable.DiscolorationTextView_discoloration_all_text)
            // The TypedArray is recycled only after every value has been read out of it.
            array.recycle()
        }
        if (!TextUtils.isEmpty(mDiscolorationAllText) && (!TextUtils.isEmpty(mDiscolorationText1) || !TextUtils.isEmpty(
                mDiscolorationText2
            )) && mDiscolorationColor != 0
        ) {
            //文字拼接变色
            setColor(
                mDiscolorationAllText!!,
                mDiscolorationText1 ?: "",
                mDiscolorationText2 ?: "",
                mDiscolorationColor
            )
        }
    }

    /**
     * @param text           文字内容
     * @param colorText1, 变色的内容
     * @param colorText2, 变色的内容
     * @param discolorationColor 变色的颜色
     */
    fun setColor(text: String?, colorText1: String?, colorText2: String?, discolorationColor: Int) {
        val allText = text
        val builder = SpannableStringBuilder(allText)
        // Only the first occurrence is styled. Each substring must occur in text, because setSpan
        // throws on the -1 that indexOf returns otherwise. Example: text "Agree to Terms" and
        // colorText1 "Terms" give span1 = 9 and end1 = 14. An empty substring gives zero-length
        // spans, which the builder drops.
        val span1 = allText!!.indexOf(colorText1!!)
        val end1 = span1 + colorText1.length
        val span2 = allText.indexOf(colorText2!!)
        val end2 = span2 + colorText2.length

        // First substring: a link-colored span without underline; its onClick reads
        // userClickCallback at tap time, not at span creation.
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    userClickCallback.invoke();
                }

                override fun updateDrawState(paint: TextPaint) {
                    paint.color = paint.linkColor
                    paint.isUnderlineText = false
                }
            }, allText.indexOf(colorText1), end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Second substring, same drawing, but taps run privateClickCallback.
        builder.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    privateClickCallback.invoke();
                }

                override fun updateDrawState(paint: TextPaint) {
                    paint.color = paint.linkColor
                    paint.isUnderlineText = false
                }
            }, allText.indexOf(colorText2), end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, touches on the text never reach the ClickableSpan onClick
        // handlers.
        movementMethod = LinkMovementMethod.getInstance()

        // The foreground color is added only for nonempty substrings, over the same
        // first-occurrence range as the clickable span.
        if (!StringUtils.isEmpty(colorText1)) {
            span1.let {
                builder.setSpan(
                    ForegroundColorSpan(discolorationColor),
                    allText.indexOf(colorText1), end1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (!StringUtils.isEmpty(colorText2)) {
            span2.let {
                builder.setSpan(
                    ForegroundColorSpan(discolorationColor),
                    allText.indexOf(colorText2), end2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        //加粗
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            allText.indexOf(colorText1),
            end1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            allText.indexOf(colorText2),
            end2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // setText replaces any earlier text and spans, so each setColor call rebuilds the styling
        // from scratch instead of adding to it.
        setText(builder)
    }

    /**
     * Runs when the first substring is tapped; defaults to a no-op. It is initialized right after
     * the superclass constructor, before any constructor body calls init.
     */
    var userClickCallback: () -> Unit = {

    }

    /**
     * Runs when the second substring is tapped; defaults to a no-op.
     */
    var privateClickCallback: () -> Unit = {

    }

}
