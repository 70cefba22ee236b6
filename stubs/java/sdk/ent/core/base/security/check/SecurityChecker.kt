/*
 * Stand-in, not the real SDK hardening (security check, anti-hook and session-key steps): it logs what it is asked (tag SecurityChecker).
 */
package sdk.ent.core.base.security.check

import android.util.Log

object SecurityChecker {
    private fun log(what: String) = Log.i("SecurityChecker", what)
    fun start(context: android.content.Context) = log("start ${context.packageName}")
    fun initFeatures() = log("initFeatures")
    fun addAntiHook() = log("addAntiHook")
    fun initSessionKey() = log("initSessionKey")
}
