/*
 * Wraps a list of MessageInfo entries as a single data object.
 */
package com.jl.module_camera.core.data

data class MessageBean(
    val items: List<MessageInfo>
)
