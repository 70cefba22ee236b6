/*
 * Base Application that starts SDK components in two phases, a safe phase and a private phase,
 * each closing with an overridable child hook. Both phases do most of their work only in the main
 * process. Shared launcher-handler posts defer some tasks until after the current call returns.
 * The companion holds static references that are set before the base context attaches.
 */
package com.android.sdk.ent.component

import sdk.ent.core.base.config.ConfigManager
import sdk.ent.core.base.config.FeatureSwitch
import sdk.ent.core.base.startup.DeviceInitializer
import sdk.ent.core.base.startup.SdkInitializer
import sdk.ent.core.base.account.utils.UserAccountUtils
import sdk.ent.core.base.events.ActivityLifecycleTracker
import app.events.EventHandler
import sdk.ent.core.base.security.check.SecurityChecker

import android.app.Application
import android.content.Context

import com.android.sdk.ent.events.EventCenter
import com.android.sdk.ent.events.TimeTickEventDriver
import com.android.sdk.ent.infomation.InformationCenter
import com.android.sdk.ent.manager.CCJob
import com.android.sdk.ent.utils.LauncherHandler
import com.android.sdk.ent.utils.LauncherSP

import magicx.device.model.CreateUdiModel

/**
 * 描述：可被回调的基础application注册方法
 */
open class LBaseApplication : BLApp() {

    /**
     * Filled in attachBaseContext, so both references are usable from the earliest lifecycle
     * callbacks onward.
     */
    companion object {
        lateinit var instance: LBaseApplication

        lateinit var application: Application

    }

    /**
     * The delayed tasks start and finish inside one runnable, so they run only after the caller's
     * current message completes.
     */
    fun postLaunchInit() {
        LauncherHandler.getHandler().post {
            SdkInitializer.startDelayedTasks()
            SdkInitializer.finishDelayedTasks()
        }
    }

    /**
     * preInit runs in every process; the rest of the setup is limited to the main process, but
     * initChildSafeSDK always runs at the end.
     */
    override fun initSafeSDK() {
        SdkInitializer.preInit()
        if (BLApp.isMainProcess()) {
            SdkInitializer.initSafe()
            UserAccountUtils.updateQid()

            // 注册全部activity生命周期
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker)

            // 启动时间事件派发器
            TimeTickEventDriver.start(this)

            // 添加自定义事件订阅者
            EventCenter.registerEvent(EventHandler)

            SdkInitializer.updateAppInfo()
            SdkInitializer.updateDeviceInfo()
            SdkInitializer.updateUserInfo()
            SdkInitializer.updateNetworkInfo()
            SdkInitializer.updateConfig()

            // The second argument is the inverse of isLimited, so a limited state passes false.
            ConfigManager.initOaid(InformationCenter.getOaid(), !InformationCenter.isLimited())

            DeviceInitializer.postLaunchInit()

            // The UDI is created only if no earlier creation succeeded, while initAll runs in both
            // cases.
            if (!CreateUdiModel.isCreateUdiSucc(this)) {
                DeviceInitializer.createUdi()
            }
            DeviceInitializer.initAll()

            // 10s后执行
            LauncherHandler.getHandler().postDelayed({
                // After 10,000 ms, an uninitialized center is forced to mode 1 and marked
                // initialized; the info is pushed to ConfigManager either way.
                if (!InformationCenter.isInitialized()) {
                    InformationCenter.setMode(1)
                    InformationCenter.setInitialized(true)
                }
                ConfigManager.updateInfo(InformationCenter.getInfo())
            }, 1000L * 10)

            if (FeatureSwitch.isCheckEnabled()) {
                SecurityChecker.start(this)
            }
        }
        initChildSafeSDK()
    }

    /**
     * 安全sdk初始化之后的回调
     */
    @Deprecated("除非很了解此方法的调用时机和先提条件，否则禁止使用！")
    open fun initChildSafeSDK() {

    }

    @Deprecated("除非很了解此方法的调用时机和先提条件，否则禁止使用！")
    open fun initChildPrivateSDK() {
    }

    /**
     * markReady is set before any work, so later calls skip the block while initChildPrivateSDK
     * still runs every time.
     */
    override fun initPrivateSDK() {
        if (!isReady()) {
            markReady(true)

            postLaunchInit()

            if (BLApp.isMainProcess()) {
                ConfigManager.load()
                SdkInitializer.let {
                    it.initSecurityFeatures()
                    it.addAntiHookConfig()
                    it.initSessionKey()
                }
                // Unlike the safe phase, this start is not gated by FeatureSwitch.
                SecurityChecker.start(this)

            }
        }

        // 预留扩展
        initChildPrivateSDK()
    }

    /**
     * The static references are assigned before super.attachBaseContext runs.
     */
    override fun attachBaseContext(base: Context) {
        //静态的Application
        instance = this
        application = this
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        LauncherSP.setLaunchTime(System.currentTimeMillis())
        CCJob.update(true)
    }
}
