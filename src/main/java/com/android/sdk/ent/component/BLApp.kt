/*
 * Splits the SDK's start-up by consent and leaves the two init steps to subclasses. initSdk and
 * initAsync are open, so a subclass can wrap or replace them, and ready is a flag that only
 * markReady changes.
 */
package com.android.sdk.ent.component

import android.app.Application
import android.os.Build
import app.launcher.sdk.core.device.DeviceActivation
import com.android.sdk.ent.impl.PrivacyPolicyImpl
import com.android.sdk.ent.utils.LauncherHandler

/**
 * The SDK's base Application: the safe part starts on every create; the private part (initSdk,
 * initAsync) only once the user has agreed, at create when consent is stored, else from the
 * agreement (EventHandler.onAgreementPloic).
 */
abstract class BLApp : Application() {

    companion object {
        /**
         * Below P the process name is not read and the answer is true; from P on, this is the main
         * process when its name equals the package name.
         */
        fun isMainProcess(): Boolean {
            val app = LBaseApplication.application
            val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) getProcessName() else null
            return name == null || name == app.packageName
        }
    }

    private var ready = false

    fun isReady() = ready

    fun markReady(ready: Boolean) {
        this.ready = ready
    }

    abstract fun initSafeSDK()

    abstract fun initPrivateSDK()

    open fun initSdk() {
        initPrivateSDK()
    }

    /** The channel-dependent sync, after the current message; re-run when the channel changes. */
    open fun initAsync() {
        LauncherHandler.getHandler().post { DeviceActivation.syncDevice() }
    }

    override fun onCreate() {
        super.onCreate()
        initSafeSDK()
        if (PrivacyPolicyImpl.isAgreed()) {
            initSdk()
            initAsync()
        }
    }
}
