/*
 * A process-wide slot for the host's AsynCallback: getAsynCallback returns null until
 * setAsynCallback runs, and a second set replaces the first.
 */
package app.launcher.sdk.core.callback

import com.android.sdk.ent.impl.AsynCallback

/** Holds the app's AsynCallback. */
object CallbackCenter {
    private var callback: AsynCallback? = null

    fun getAsynCallback() = callback

    fun setAsynCallback(callback: AsynCallback) {
        this.callback = callback
    }
}
