/*
 * Turns the activities' start and stop callbacks into EventCenter front and back events, using one
 * counter shared by all activities. It sees nothing until it is registered with the Application.
 */
package sdk.ent.core.base.events

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.android.sdk.ent.events.EventCenter

/** Counts started activities: the app comes to the front with the first, goes to the back with the last. */
object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    private var started = 0

    override fun onActivityStarted(activity: Activity) {
        // The post-increment compares the old count: A starts 0→1 and fires front, B starts 1→2
        // quietly, A stops 2→1, and B stops 1→0 and fires back.
        if (started++ == 0) EventCenter.doBringtoFront()
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started == 0) EventCenter.doSendtoBack()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
