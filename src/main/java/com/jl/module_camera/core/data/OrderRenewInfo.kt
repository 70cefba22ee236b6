/*
 * One agreement record with its amount kept as text; isEnd is mutable and defaults to false.
 */
package com.jl.module_camera.core.data

class OrderRenewInfo(
    val id: Int,
    val status: Int,
    val agreement_no: String,
    val name: String,
    val created_at: String,
    val single_amount: String,
    val pay_way: Int,
    var isEnd: Boolean = false
)
