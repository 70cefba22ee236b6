/*
 * Binds each OrderRenewInfo to an item_renew_order row: product name, payment channel text,
 * creation time and single amount. The email row shows only for items with isEnd set, and both
 * branches set visibility so that recycled rows are reset.
 */
package com.jl.module_camera.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.core.data.OrderRenewInfo

class RenewOrderListAdapter : BaseQuickAdapter<OrderRenewInfo, BaseViewHolder>(R.layout.item_renew_order) {
    override fun convert(helper: BaseViewHolder, item: OrderRenewInfo) {
        helper.getView<TextView>(R.id.name).text = item.name
        helper.getView<TextView>(R.id.pay_method).text = getWay(item.pay_way)
        helper.getView<TextView>(R.id.pay_time).text = item.created_at
        helper.getView<TextView>(R.id.pay_money).text = item.single_amount

        if (item.isEnd) {
            helper.getView<LinearLayout>(R.id.email_layout).visibility = View.VISIBLE
        } else {
            helper.getView<LinearLayout>(R.id.email_layout).visibility = View.GONE

        }
    }


    /**
     * Same mapping as in OpenOrderListAdapter: codes 1 to 3 have their own label, and any other
     * code, 0 or 9 for example, shows "google play".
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
