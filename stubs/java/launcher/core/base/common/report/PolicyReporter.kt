/*
 * Stand-in, not the real SDK privacy-policy reporting: it logs what it is asked (tag PolicyReporter).
 */
package launcher.core.base.common.report

import android.util.Log

class PolicyReporter {
    companion object {
        val instance = PolicyReporter()
    }

    fun reportShown() = Log.i("PolicyReporter", "reportShown")
}
