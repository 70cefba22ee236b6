/*
 * Checks two ways of turning plain strings into styled, clickable text. The toHtml extension must
 * keep its markup as spans. DiscolorationTextView must build its text, colours and links from XML
 * attributes alone. The attribute sets are built in code, so each test states exactly what the
 * view receives. The last test leaves out the second part to cover the single-link case.
 */
package component

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import com.ys.peaswalk.R
import com.zm.common.utils.toHtml
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class TextPartsTest : StandInTest() {

    @Test
    fun toHtmlKeepsMarkupAsSpans() {
        // Bold and anchor markup must become a StyleSpan and a URLSpan over the same words, with
        // the tags gone from the text.
        val html = "Read <b>this</b> and <a href=\"https://example.org/p\">that</a>".toHtml()
        assertEquals("Read this and that", html.toString())
        val bold = html.getSpans(0, html.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals("this", html.subSequence(html.getSpanStart(bold), html.getSpanEnd(bold)).toString())
        assertEquals("https://example.org/p", html.getSpans(0, html.length, URLSpan::class.java).single().url)
    }

    @Test
    fun discolorationTextViewLinksBothPartsFromItsAttributes() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.discoloration_all_text, "Agree to Terms and Privacy")
            .addAttribute(R.attr.discoloration_color_text1, "Terms")
            .addAttribute(R.attr.discoloration_color_text2, "Privacy")
            .addAttribute(R.attr.discoloration_color, "#FF0000")
            .build()
        val view = DiscolorationTextView(RuntimeEnvironment.getApplication(), attrs)
        val clicked = ArrayList<String>()
        // the callbacks are read at click time, so they may be set after the text
        view.userClickCallback = { clicked.add("user") }
        view.privateClickCallback = { clicked.add("privacy") }

        val text = view.text as Spanned
        assertEquals("Agree to Terms and Privacy", text.toString())
        // Sorting by start fixes the click order as Terms then Privacy, whatever order getSpans
        // returns.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        // Span ends are exclusive. "Terms" starts at index 9 of the 26-character text and ends at
        // 14; "Privacy" runs from 19 to 26, the end of the text.
        assertEquals(listOf(9 to 14, 19 to 26), links.map { text.getSpanStart(it) to text.getSpanEnd(it) })
        // Clicking in that order must call userClickCallback for the first part and
        // privateClickCallback for the second.
        links.forEach { it.onClick(view) }
        assertEquals(listOf("user", "privacy"), clicked)
        val colours = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
        // "#FF0000" parses to Color.RED, and both parts must carry that colour as well as bold.
        assertEquals(listOf(Color.RED, Color.RED), colours.map { it.foregroundColor })
        assertEquals(2, text.getSpans(0, text.length, StyleSpan::class.java).count { it.style == Typeface.BOLD })
    }

    @Test
    fun discolorationTextViewWithOnlyTheFirstPart() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.discoloration_all_text, "Agree to Terms")
            .addAttribute(R.attr.discoloration_color_text1, "Terms")
            .addAttribute(R.attr.discoloration_color, "#FF0000")
            .build()
        val text = DiscolorationTextView(RuntimeEnvironment.getApplication(), attrs).text as Spanned
        // With no second part, there must be exactly one link and one colour span, still from 9 to
        // 14.
        val link = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(9 to 14, text.getSpanStart(link) to text.getSpanEnd(link))
        assertEquals(Color.RED, text.getSpans(0, text.length, ForegroundColorSpan::class.java).single().foregroundColor)
    }
}
