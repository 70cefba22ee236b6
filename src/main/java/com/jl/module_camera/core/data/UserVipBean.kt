/*
 * Membership flag and expiry time, with the expiry held as a string.
 */
package com.jl.module_camera.core.data

class UserVipBean(
    val is_vip: Int,// 0-非会员 1-会员
    val vip_expiration_time: String,
)
