/*
 * Runs page navigation inside one host activity, keeping its own stack of (path, fragment) pairs
 * beside the FragmentManager. attach must run first; until then push and popTo do nothing. push
 * resolves a path to a class name, builds the fragment through its no-arg constructor, and hides
 * the current top while adding the new page in one transaction. back and forward remove the pages
 * above a target and show it. Transactions use commitAllowingStateLoss, so they also run after the
 * host has saved its state.
 */
package com.zm.common.router

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zm.common.utils.LogUtils
import java.io.Serializable

/**
 * The app's page stack inside one host activity. Routes name their page classes, which are made by
 * reflection; push puts the args into the page's arguments Bundle. Pages below the top stay added
 * and hidden, so they get onHiddenChanged when covered or shown again.
 */
object KueRouter {

    /**
     * Route path to fully qualified page class; make_picture and make_video both open the same
     * class.
     */
    private val routes = mapOf(
        "/module_camera/camera_index" to "app.IndexFragment",
        "/qmdr_mine/age_guide" to "com.jl.module_camera.AgeGuideFragment",
        "/qmdr_mine/change_age" to "com.jl.module_camera.ChangeAgeFragment",
        "/funny_pic/change_clothing" to "com.jl.module_camera.funnypic.fragment.ChangeClothingFragment",
        "/funny_pic/change_clothing_picture" to "com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment",
        "/funny_pic/make_picture" to "com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment",
        "/funny_pic/make_video" to "com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment",
        "/funny_pic/qmdr_save_share_picture" to "com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment",
        "/qmdr_mine/vip" to "billing.VipFragment",
        "/qmdr_mine/cutout_img" to "com.jl.module_camera.CutoutImgFragment",
        "/qmdr_mine/save_img" to "com.jl.module_camera.SaveImgFragment",
        "/qmdr_mine/secret" to "app.SecretFragment"
    )

    /**
     * The path is kept with the fragment so forward can find a page by route; push also uses it as
     * the fragment's tag.
     */
    private class Page(val path: String, val fragment: Fragment)

    private val stack = ArrayList<Page>()
    private var host: FragmentActivity? = null
    private var containerId = 0

    val currentFragment: Fragment?
        get() = stack.lastOrNull()?.fragment

    /** Makes [activity]'s view [containerId] the place pages are shown in, with an empty stack. */
    fun attach(activity: FragmentActivity, containerId: Int) {
        host = activity
        this.containerId = containerId
        // Clearing forgets the pages of an earlier host; their fragments are not removed here.
        stack.clear()
    }

    fun push(path: String, args: Map<String, Any?> = emptyMap()) {
        // Without an attached host the push is dropped without a log.
        val activity = host ?: return
        val fragment = try {
            // An unknown path throws from error() into the same catch as a missing class or
            // constructor, so every failure is logged and nothing is pushed.
            Class.forName(routes[path] ?: error("no route $path")).getDeclaredConstructor().newInstance() as Fragment
        } catch (e: Exception) {
            LogUtils.tag("KueRouter").d("cannot open $path: $e")
            return
        }
        // Arguments are set before the add so BaseFragment.onCreate sees them and runs injection.
        fragment.arguments = toBundle(args)
        val tx = activity.supportFragmentManager.beginTransaction()
        // The old top is hidden, not removed, so it keeps its state and gets
        // onHiddenChanged(false) when shown again.
        currentFragment?.let { tx.hide(it) }
        tx.add(containerId, fragment, path).commitAllowingStateLoss()
        // The stack changes at once although the commit runs later, so currentFragment already
        // names the new page.
        stack.add(Page(path, fragment))
    }

    /** Closes the top page; on the last page it closes the host. */
    fun back() {
        // For example, with [index, vip] back pops vip, while with [index] alone it finishes the
        // host and leaves the stack as it is.
        if (stack.size <= 1) {
            host?.finish()
            return
        }
        popTo(stack.size - 2)
    }

    /** Goes back to the topmost page of [path], closing the pages above it. */
    fun forward(path: String) {
        // indexOfLast picks the topmost page when a route was pushed twice; an unknown path does
        // nothing.
        val index = stack.indexOfLast { it.path == path }
        if (index >= 0) popTo(index)
    }

    private fun popTo(index: Int) {
        val activity = host ?: return
        val tx = activity.supportFragmentManager.beginTransaction()
        // Removes pages from the top down to just above index; when index is already the top
        // nothing is removed and that page is shown again.
        while (stack.size > index + 1) tx.remove(stack.removeAt(stack.size - 1).fragment)
        tx.show(stack[index].fragment).commitAllowingStateLoss()
    }

    private fun toBundle(args: Map<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in args) {
            // Parcelable is tested before Serializable, so a value that is both goes in as
            // Parcelable; other types, such as lists, are logged and left out.
            when (value) {
                // The key is present with a null value, which typed getters such as getInt read as
                // their default.
                null -> bundle.putString(key, null)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is String -> bundle.putString(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> LogUtils.tag("KueRouter").d("argument $key not passed: ${value.javaClass}")
            }
        }
        return bundle
    }
}
