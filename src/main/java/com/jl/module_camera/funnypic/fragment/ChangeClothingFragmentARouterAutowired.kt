/*
 * When ARouter injects a ChangeClothingFragment, copies its route arguments into the fragment's
 * public fields; getArguments() must not be null, or the !! calls throw.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import entity.DressInfo

class `ChangeClothingFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeClothingFragment
        // A missing or null "data" argument keeps the fragment's existing list.
        substitute.data =
            substitute.getArguments()!!.getSerializable("data") as ArrayList<DressInfo>?
                ?: substitute.data
        // Missing ints read as 0 and booleans as false, so an absent position becomes 0 rather
        // than -1.
        substitute.position = substitute.getArguments()!!.getInt("position")
        substitute.type = substitute.getArguments()!!.getInt("type")
        substitute.toMake = substitute.getArguments()!!.getBoolean("toMake")
        substitute.source = substitute.getArguments()!!.getInt("source")
        substitute.banner = substitute.getArguments()!!.getBoolean("banner")
        // Assigned only when the string is present; otherwise photoImgPath stays uninitialized.
        substitute.getArguments()!!.getString("photoImgPath")?.let { substitute.photoImgPath = it }
    }
}
