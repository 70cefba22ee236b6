package com.jl.module_camera.core.data

/**
 * One message with an id, title, content and creation time kept as text.
 */
class MessageInfo(
    val id: Int,
    val message_title:String,
    val message_content: String,
    val created_at: String,
)
