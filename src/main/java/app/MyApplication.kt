package app

import com.jl.module_camera.core.CameraApi
import com.zm.common.BaseApplication

class MyApplication : BaseApplication() {

    companion object {
        var instance: MyApplication? = null
    }

    override fun onCreate() {
        instance = this
        PrivacyGate.install()
        super.onCreate()
        CameraApi.init(this)
    }
}
