/*
 * One order record, with its money and times held as strings.
 */
package com.jl.module_camera.core.data

class OrderOpenInfo(
    val id: Int,
    val status: Int,
    val order_no: String,
    val name: String,
    val created_at: String,
    val pay_time: String,
    val order_money: String,
    val pay_way: Int,
    var isEnd: Boolean = false,
    var apply_refund_status: Int = 0,
)
