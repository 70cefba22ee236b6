/*
 * Stand-in, not the real VIP page's generated injector: fills VipFragment's fields from its
 * arguments, as the app's `$$ARouter$$Autowired` classes do for their pages.
 */
package billing

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `VipFragment$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val page = target as VipFragment
        page.source = page.arguments!!.getInt("source")
    }
}
