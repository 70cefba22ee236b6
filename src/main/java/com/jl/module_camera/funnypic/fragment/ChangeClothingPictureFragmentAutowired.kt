/*
 * Copies route arguments from the fragment's Bundle into its annotated fields when ARouter
 * injection runs.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import entity.DressInfo
import java.util.ArrayList

class `ChangeClothingPictureFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    /**
     * Throws if the fragment has no arguments. Missing int keys read as 0 and a missing boolean as
     * false, while photoImgPath is assigned only when present, leaving the lateinit unset
     * otherwise.
     */
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        val substitute = target as ChangeClothingPictureFragment
        substitute.data = substitute.getArguments()!!.getSerializable("data") as ArrayList<DressInfo>
        substitute.position = substitute.getArguments()!!.getInt("position")
        substitute.type = substitute.getArguments()!!.getInt("type")
        substitute.banner = substitute.getArguments()!!.getBoolean("banner")
        substitute.getArguments()!!.getString("photoImgPath")?.let { substitute.photoImgPath = it }
    }
}
