/*
 * Bundles a video URL with its height and width, a DressInfo, a position and a module.
 */
package com.jl.module_camera.core.data

import entity.DressInfo
import java.io.Serializable

class SaveDressBean(
    val video_url: String, val videoHeight: Int, val videoWidth: Int,val dressInfo: DressInfo,val position: Int,val module: Int
): Serializable
