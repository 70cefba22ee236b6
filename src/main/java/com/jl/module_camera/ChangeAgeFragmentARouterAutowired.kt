/*
 * Fills the routed fields of a ChangeAgeFragment from its arguments Bundle when injection runs.
 */
package com.jl.module_camera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 自动生成的Inject类
 */
class `ChangeAgeFragment$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChangeAgeFragment
        // Arguments must be set, or the !! operator throws; a missing "path" keeps the current
        // value.
        substitute.path = substitute.arguments!!.getString("path") ?: substitute.path
        // Bundle.getInt returns 0 when "type" is absent, so the default of -1 is replaced by 0.
        substitute.type = substitute.arguments!!.getInt("type")
    }
}
