/*
 * Binds each OrderOpenInfo to an item_open_order row with name, payment channel label, pay time
 * and order number. isEnd shows the email row, and apply_refund_status chooses the refund icon.
 */
package com.jl.module_camera.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.core.data.OrderOpenInfo

class OpenOrderListAdapter : BaseQuickAdapter<OrderOpenInfo, BaseViewHolder>(R.layout.item_open_order) {
    override fun convert(helper: BaseViewHolder, item: OrderOpenInfo) {
        helper.getView<TextView>(R.id.name).text = item.name
        helper.getView<TextView>(R.id.pay_method).text = getWay(item.pay_way)
        helper.getView<TextView>(R.id.pay_time).text = item.pay_time
        helper.getView<TextView>(R.id.pay_order).text = item.order_no

        // Both branches set visibility because rows are recycled; setting only one would leave a
        // reused row showing an earlier item's state.
        if (item.isEnd) {
            helper.getView<LinearLayout>(R.id.email_layout).visibility = View.VISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.email_layout).visibility = View.GONE

        }
        // Status 0 shows the apply-refund icon; any other value, including negatives, shows the
        // already-applied icon.
        if (item.apply_refund_status==0){
            helper.getView<ImageView>(R.id.copy).setImageResource(R.mipmap.apply_refund_icon)
        }else{
            helper.getView<ImageView>(R.id.copy).setImageResource(R.mipmap.has_apply_refund_icon)
        }

    }


    /**
     * Maps 1, 2 and 3 to their own label, and every other code falls to "google play", so a
     * pay_way of 4 or 0 shows "google play".
     */
    fun getWay(way: Int): String {
        return when (way) {
            1 -> "微信"
            2 -> "ios"
            3 -> "支付宝"
            else -> "google play"
        }
    }
}
