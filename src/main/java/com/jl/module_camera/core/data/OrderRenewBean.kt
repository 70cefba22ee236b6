/*
 * Wraps the list of OrderRenewInfo records as one data object.
 */
package com.jl.module_camera.core.data

data class OrderRenewBean(
    val items: List<OrderRenewInfo>
)
