/*
 * Abstract host callback that the SDK asks for start state, user token and uid, privacy and OAID
 * gating and keep-alive handling. Subclasses must supply the six abstract members. The open ones
 * default to allowing display, denying OAID access and ignoring reports.
 */
package com.android.sdk.ent.impl

import android.content.Context
import android.content.Intent

import com.android.sdk.ent.infomation.InformationCenter

abstract class AsynCallback {
    abstract fun isHotStart(): Boolean
    abstract fun getUserToken(): String
    abstract fun getUid(): String
    abstract fun registerUid()
    abstract fun onKeepAliveNotificationOnClick(context: Context, intent: Intent)
    abstract fun deviceInitCanAccessPrivacy(): Boolean
    /**
     * Defaults to the pull type held by the InformationCenter singleton, so an override replaces
     * that value.
     */
    open fun isPull(): Int = InformationCenter.instance.pullType()
    open fun isCanShow(): Boolean = true
    open fun isCanShowKeepAliveNotification(): Boolean = true
    open fun deviceInitCanAccessOaid(): Boolean = false
    open fun onKeepAliveWallPaperReport(list: MutableList<String>) {}
    open fun onKeepAliveReport(
        type: String,
        pid: Int,
        usageTime: Long,
        foreground: Boolean,
        intervalTime: Long,
        isWallpaperAlive: Boolean,
        extdata: String
    ) {
    }
}
