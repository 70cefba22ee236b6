/*
 * View holder for a video page. It looks up the cover and player views once. On each bind it
 * returns them to the cover-showing state and loads the cover through Glide.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerView
import com.jl.module_camera.R
import entity.DressInfo

/**
 * A video page of the change-clothing pager: the template's cover (iv) over its player view, which
 * the adapter gives a player while the page is attached.
 */
class RecyclerItemNormalHolder(private val context: Context, v: View) : RecyclerView.ViewHolder(v) {
    /**
     * Both views are nullable, so every use goes through ?. and a layout without the id simply
     * skips that view.
     */
    var iv: ImageView? = v.findViewById(R.id.item_change_clothing_iv)
    var playerView: PlayerView? = v.findViewById(R.id.item_change_clothing_player)
    private var adapter: RecyclerView.Adapter<*>? = null

    fun setRecyclerBaseAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    /** Shows the cover again (a reused page may have faded it out) until the new video is ready. */
    fun onBind(position: Int, info: DressInfo) {
        iv?.visibility = View.VISIBLE
        // INVISIBLE keeps the player view's space in the layout, unlike GONE.
        playerView?.visibility = View.INVISIBLE
        // Glide cancels any earlier load into the same ImageView, so a recycled page doesn't show
        // the previous template's cover.
        iv?.let { Glide.with(context).load(info.cover_image_url).into(it) }
    }
}
