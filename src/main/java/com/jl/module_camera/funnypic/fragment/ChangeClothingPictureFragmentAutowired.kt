package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo
import java.util.ArrayList

class `ChangeClothingPictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        // Fetched on each inject, although the fields below read arguments directly.
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        val t = `object` as ChangeClothingPictureFragment?
        t!!.data = t!!.getArguments()!!.getSerializable("data") as ArrayList<DressInfo>
        t!!.position = t!!.getArguments()!!.getInt("position")
        t!!.type = t!!.getArguments()!!.getInt("type")
        t!!.banner = t!!.getArguments()!!.getBoolean("banner")
        // photoImgPath is assigned only when present. Otherwise, reading the lateinit field
        // throws.
        t!!.getArguments()!!.getString("photoImgPath")?.let { t!!.photoImgPath = it }
    }
}
