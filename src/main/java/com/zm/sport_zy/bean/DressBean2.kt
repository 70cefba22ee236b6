/*
 * Leaf category with a name and DressInfo videos, without further nesting.
 */
package com.zm.sport_zy.bean

import entity.DressInfo

data class DressBean2(
    val category_name: String,
    val videos: List<DressInfo>
)
