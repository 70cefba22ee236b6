/*
 * View holder for a picture page. It looks up its ImageView once and loads the template cover into
 * it on each bind.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jl.module_camera.R
import entity.DressInfo

/** A picture page of the change-clothing pager: the template's cover picture. */
class RecyclerItemNormalPictureHolder(private val context: Context, v: View) : RecyclerView.ViewHolder(v) {
    /**
     * The !! makes a layout without this view fail when the holder is built rather than at bind
     * time.
     */
    private val iv: ImageView = v.findViewById(R.id.item_change_clothing_picture_iv)!!
    private var adapter: RecyclerView.Adapter<*>? = null

    fun setRecyclerBaseAdapter(adapter: RecyclerView.Adapter<*>) {
        this.adapter = adapter
    }

    fun onBind(position: Int, info: DressInfo) {
        // Glide replaces any earlier load into this view, so a recycled page shows only the new
        // cover.
        Glide.with(context).load(info.cover_image_url).into(iv)
    }
}
