/*
 * Pages a list of DressInfo entries using the item_change_clothing_picture layout and
 * RecyclerItemNormalPictureHolder. Each holder receives this adapter and its entry on bind. Unlike
 * the video pager, it creates no players and does not override attach or detach.
 */
package com.jl.module_camera.funnypic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jl.module_camera.R
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalPictureHolder

import entity.DressInfo

class ViewPagerPictureAdapter(
    context: Context, data: List<DressInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mData: List<DressInfo> = data
    private var mContext: Context = context

    private lateinit var view: View


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_change_clothing_picture, parent, false)
        return RecyclerItemNormalPictureHolder(mContext, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates
        // RecyclerItemNormalPictureHolder.
        val itemHolder: RecyclerItemNormalPictureHolder =
            holder as RecyclerItemNormalPictureHolder
        itemHolder.setRecyclerBaseAdapter(this)
        itemHolder.onBind(position, mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }
}
