/*
 * Pairs an image string with an itemType, which a multi-item list adapter uses to pick each row's
 * layout.
 */
package com.jl.module_camera.funnypic.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 模版
 */
data class CCTemplatePicEntity(override val itemType: Int,val image: String) : MultiItemEntity {
    companion object {
        const val FIRST_TYPE = 1
        const val SECOND_TYPE = 2
    }
}
