/*
 * Immutable holder pairing a banner's numeric id and image URL with one DressInfo video.
 */
package com.zm.sport_zy.bean

import entity.DressInfo

data class DressBannerInfo(
    val id: Int,
    val img_url: String,
    val video: DressInfo
)
