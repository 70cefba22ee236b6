/*
 * Turns an HTML string into a Spanned, using the legacy-mode Html.fromHtml overload on API 24 and
 * later and the one-argument form before that.
 */
package com.zm.common.utils

import android.os.Build
import android.text.Html
import android.text.Spanned

object HtmlUtils {
  fun fromHtml(html: String): Spanned {
    val result: Spanned
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
      result = Html.fromHtml(html)
    }
    return result
  }
}
