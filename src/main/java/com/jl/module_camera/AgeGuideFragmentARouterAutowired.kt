/*
 * Copies the "pageSource" int from the fragment's arguments into AgeGuideFragment. Arguments must
 * be non-null, or the !! throws, and a missing key yields 0, which toAddPic ignores.
 */
package com.jl.module_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `AgeGuideFragment$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AgeGuideFragment
        val arguments = target.arguments
        substitute.pageSource = arguments!!.getInt("pageSource")
    }
}
