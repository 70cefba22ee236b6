/*
 * app is set before the parent's onCreate runs, so code called from there can already read it;
 * ARouter is initialized after the parent setup.
 */
package com.zm.common

import com.android.sdk.ent.component.LBaseApplication
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's base Application: keeps itself as `app` and starts ARouter, whose instance the
 * fragments' `$$ARouter$$Autowired` injectors read.
 */
open class BaseApplication : LBaseApplication() {

    companion object {
        lateinit var app: BaseApplication
    }

    override fun onCreate() {
        app = this
        super.onCreate()
        ARouter.init(this)
    }
}
