package com.zm.common.extensions

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the picture at [url] into this view with Glide. */
fun ImageView.load(url: String?) {
    Glide.with(this).load(url).into(this)
}
