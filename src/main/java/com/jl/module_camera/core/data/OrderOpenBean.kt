/*
 * Wraps the list of OrderOpenInfo records as one data object.
 */
package com.jl.module_camera.core.data

data class OrderOpenBean(
    val items: List<OrderOpenInfo>
)
