/*
 * Category data: a category name, its DressInfo videos, and nested DressBean2 subcategories.
 */
package com.zm.sport_zy.bean

import entity.DressInfo

data class DressBean(
    val category_name: String,
    val videos: List<DressInfo>,
    val level2: List<DressBean2>
)
