package com.jl.module_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AgeGuideFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val targetDe = target as AgeGuideFragment
        val substitute = target.arguments
        // Throws if arguments are null. A missing key gives 0, which matches no picker mode.
        targetDe.pageSource = substitute!!.getInt("pageSource")
    }
}
