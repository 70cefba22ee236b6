/*
 * Stand-in, not the real SDK attribution log: it logs what it is asked (tag CCLog).
 */
package app.launcher.sdk.core.log

import android.util.Log

object CCLog {
    fun doChannelSet(oldChannel: String, newChannel: String) = Log.i("CCLog", "doChannelSet $oldChannel -> $newChannel")
}
