/*
 * Two String extensions that both delegate to HtmlUtils.fromHtml and give the same result.
 */
@file:JvmName("HtmlUtilsKt")

package com.zm.common.utils

import android.text.Spanned

inline fun String.toHtml(): Spanned {
  return HtmlUtils.fromHtml(this)
}

inline fun String.fromHtml(): Spanned {
  return HtmlUtils.fromHtml(this)
}
