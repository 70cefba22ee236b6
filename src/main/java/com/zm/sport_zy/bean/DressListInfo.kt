/*
 * Root list wrapper holding the top-level DressBean categories in a single field.
 */
package com.zm.sport_zy.bean

data class DressListInfo(
    val level1: List<DressBean>
)
