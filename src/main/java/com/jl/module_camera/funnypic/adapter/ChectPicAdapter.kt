/*
 * Shows a list of AddPicEntity items in one of two layouts chosen by each entity's item type, as
 * BaseMultiItemQuickAdapter requires. Type 1 is a header image: tapping it sends report "c_1" and
 * passes the bound item to the registered CCPicAdapterListener. Type 2 loads the item's picture
 * with Glide and shows or hides an overlay frame from item.status. Every report sends mName, mId,
 * mType and mSource as strings, read when the report fires.
 */
package com.jl.module_camera.funnypic.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.CLog
import com.jl.module_camera.funnypic.room.AddPicEntity

import datareport.BigDataReportV2Help

/**
 * The constructor values are copied into public mutable fields, so a caller can change them later
 * and every report sent after that uses the new values.
 */
class ChectPicAdapter(
    data: MutableList<AddPicEntity>,
    name: String,
    id: Int,
    type: Int,
    source: Int = 0
) : BaseMultiItemQuickAdapter<AddPicEntity, BaseViewHolder>(
    data
) {
    /**
     * Stays null until setOnCCPicAdapterListener receives a non-null listener; until then a header
     * tap only logs and reports.
     */
    private var mCCPicAdapterListener: CCPicAdapterListener? = null
    var mName: String = name
    var mId: Int = id
    var mType: Int = type
    var mSource: Int = source

    /**
     * The type numbers registered here must match the item types the entities return, or convert
     * has no branch for them.
     */
    init {
        // 1: header, 2: picture content
        addItemType(
            1,
            R.layout.item_layout_h_recycle_header
        )
        addItemType(
            2,
            R.layout.item_change_clothing_pic
        )
    }

    /**
     * Runs on every bind, including re-binds of recycled views, so each branch resets its view
     * state instead of relying on earlier binds.
     */
    override fun convert(
        helper: BaseViewHolder,
        item: AddPicEntity
    ) {
        when (helper.itemViewType) {
            1 -> {
                CLog.i("----------------- > header !")
                val headerImage =
                    helper.getView<ImageView>(R.id.item_layout_h_recycle_header_iv)
                // The click listener is replaced on each bind and captures this bind's item, so a
                // recycled header passes the item it currently shows.
                headerImage.setOnClickListener {
                    CLog.i(" ----------------> head")
                    BigDataReportV2Help.reportHLXM(
                        "c_1",
                        "",
                        mName,
                        mId.toString(),
                        mType.toString(),
                        "",
                        "", mSource.toString()
                    )
                    mCCPicAdapterListener?.addPic(item = item)
                }
            }
            2 -> {

                CLog.i(" ----------------> content")

                val image =
                    helper.getView<ImageView>(R.id.item_change_clothing_checkpic_iv)
                val fl =
                    helper.getView<FrameLayout>(R.id.item_change_clothing_checkpic_fl)

                CLog.i(" ----------------> item.status=" + item.status)
                // "c_3" is reported on every bind of a selected item, not once per item; for
                // example, scrolling a selected picture off screen and back sends it twice.
                if (item.status) {
                    BigDataReportV2Help.reportHLXM(
                        "c_3",
                        "",
                        mName,
                        mId.toString(),
                        mType.toString(),
                        "",
                        "", mSource.toString()
                    )
                    fl.visibility = View.VISIBLE
                } else {
                    fl.visibility = View.GONE
                }

                // A null image skips loading, so the ImageView keeps whatever it already shows.
                if (item.image != null) {
                    Glide.with(context).load(item.image).into(image)
                } else {
                    CLog.i("-----------> image is null")
                }
            }
        }
    }

    override fun replaceData(newData: Collection<AddPicEntity>) {
        super.replaceData(newData)
    }

    interface CCPicAdapterListener {
        fun addPic(item: AddPicEntity)
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    fun setOnCCPicAdapterListener(listener: CCPicAdapterListener?) {
        if (listener != null) {
            mCCPicAdapterListener = listener
        }
    }
}
