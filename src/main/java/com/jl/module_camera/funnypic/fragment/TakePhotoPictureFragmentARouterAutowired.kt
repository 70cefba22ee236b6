/*
 * Copies the navigation arguments from the fragment's bundle into the matching
 * TakePhotoPictureFragment fields, which that fragment reads when first shown.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import entity.DressInfo

class `TakePhotoPictureFragment$$ARouter$$Autowired` : ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        target as TakePhotoPictureFragment
        // A missing dressInfo or imagePath leaves that lateinit field unset. Missing ints read as
        // 0 and a missing isTry reads as false, and every read requires arguments to be non-null.
        target.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { target.dressInfo = it }
        target.position = target.arguments!!.getInt("position")
        target.arguments!!.getString("imagePath")?.let { target.imagePath = it }
        target.type = target.arguments!!.getInt("type")
        target.isTry = target.arguments!!.getBoolean("isTry")
    }
}
