/*
 * Gates and starts a permission request. The object keeps a FragmentManager from the activity or
 * parent fragment it was built with. It also keeps a list, which comes from withPermissions or,
 * for type 1, from PermissionCache. If the last request time stored in LauncherSP is inside the
 * interval, checkPermissions skips the request and runs the callback. Otherwise it stamps a new
 * time, attaches a headless ZmPermissionsFragment under a fixed tag and passes it the type, list
 * and callback, which that fragment runs when it finishes.
 */
package com.android.sdk.ent.utils.permission

import launcher.sdk.core.internal.config.PermissionCache
import launcher.sdk.core.internal.util.Logger
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.android.sdk.ent.PermissionEntity
import com.android.sdk.ent.utils.LauncherSP

/**
 * 6.0动态权限请求
 */
 class ZmPermissions {
    private val tag = ZmPermissions::class.java.simpleName
    private var fragmentManager: FragmentManager? = null
    private var permissionList: List<PermissionEntity>? = null

    constructor(activity: FragmentActivity) {
        fragmentManager = activity.supportFragmentManager
    }

    constructor(fragment: Fragment) {
        fragmentManager = fragment.childFragmentManager
    }

    /**
     * Type 1 replaces any list set by withPermissions with the cached one, and returns at once,
     * running the callback, when the cache holds none.
     */
    fun checkPermissions(type: Int = 2, callback: () -> Unit = {}) {
        //判断是不是读取设备识别码权限来的，从缓存获取权限列表
        if (type == 1) {
            if (PermissionCache.permissions == null) {
                callback()
                return//未设置权限列表
            }
            permissionList = PermissionCache.permissions
        }

        //距离上次申请权限不足间隔时间，不再申请
        if (SystemClock.elapsedRealtime() - LauncherSP.lastRequestTime in 0 until ZmPermissionsFragment.intervalMillis) {
            // Inside the interval the request is skipped but the callback still runs. A negative
            // difference (the device rebooted since, so uptime restarted) counts as elapsed.
            Logger.log("\u6743\u9650\u7533\u8bf7 \u8ddd\u79bb\u4e0a\u6b21\u8bbe\u7f6e\u6743\u9650\u65f6\u95f4\u4e0d\u8d85\u8fc72\u5c0f\u65f6\uff0c\u4e0d\u8c03\u7528\u6743\u9650")
            // For example, with the release interval of 7,200,000 ms, a request stamped 3,600,000
            // ms ago ends here.
            callback()
            return
        }
        Logger.log("\u53bb\u8c03\u7528\u6743\u9650")
        // Outside the interval and with no list, nothing happens: the callback is not run and the
        // stored time is kept.
        fragmentManager?.let {
            permissionList?.let { permissions ->
                /**
                 * 记录本次申请权限的时间
                 */
                LauncherSP.lastRequestTime = SystemClock.elapsedRealtime()
                // The time is stamped before the fragment is fetched, so a second call within the
                // interval is skipped even while this request is still running.
                lazyFragment(it).get().startRequest(type, permissions, callback)
            }
        }
    }

    fun withPermissions(permissions: List<PermissionEntity>): ZmPermissions {
        this.permissionList = permissions
        return this
    }

    private fun findFragment(fm: FragmentManager): ZmPermissionsFragment? {
        return fm.findFragmentByTag(tag) as ZmPermissionsFragment?
    }

    private fun getOrCreateFragment(fm: FragmentManager): ZmPermissionsFragment {
        var fragment = findFragment(fm)
        if (fragment == null) {
            fragment = ZmPermissionsFragment()
            // commitNow attaches the fragment synchronously, so startRequest can use its context
            // and parentFragmentManager straight away; one already found by the tag is reused
            // instead.
            fm.beginTransaction().add(fragment, tag).commitNow()
        }
        return fragment!!
    }

    private fun lazyFragment(fm: FragmentManager): FragmentLazy<ZmPermissionsFragment> {

        return object : FragmentLazy<ZmPermissionsFragment> {

            private var sFragment: ZmPermissionsFragment? = null

            @Synchronized
            override fun get(): ZmPermissionsFragment {
                // The cached instance lives only in this lazy object, and checkPermissions builds
                // a new one per call, so every call still goes through findFragmentByTag.
                return sFragment ?: getOrCreateFragment(fm).let {
                    sFragment = it
                    sFragment!!
                }
            }
        }
    }


    private interface FragmentLazy<V> {
        fun get(): V
    }

}
