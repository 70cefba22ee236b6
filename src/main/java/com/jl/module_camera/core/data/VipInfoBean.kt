/*
 * Status, message, sign, price and expiry, with every field except status held as a string.
 */
package com.jl.module_camera.core.data

data class VipInfoBean(
    val status: Int,
    val msg: String,
    val sign: String,
    val real_price: String,
    val vip_expiration_time: String,
)
