/*
 * Lists the CombosBean packages, and is Serializable like CombosBean itself.
 */
package com.jl.module_camera.core.data

import java.io.Serializable

data class VipTypeBean(
    val combos: List<CombosBean>
) : Serializable
