/*
 * Base for platforms whose setup runs in two guarded phases, preInit and then init. Each phase is
 * gated by isAllowed, runs at most once, and logs any Throwable instead of throwing it.
 * updateConfig is gated the same way but may repeat.
 */
package sdk.ent.core.internal.platform

import sdk.ent.core.internal.util.Logger
import android.app.Application
import com.android.sdk.ent.component.LBaseApplication
import java.io.IOException

/**
 * 所有的平台都需要继承自这个基类，可以自动屏蔽应用层的初始化设置
 */
internal abstract class BasePlatform {

    val application: Application
        get() = LBaseApplication.getApplication()

    var preInitialized: Boolean = false
        private set

    /**
     * Setting this to true runs onInitialized, so subclasses get a hook once doInit succeeds.
     */
    var initialized: Boolean = false
        set(value) {
            field = value
            if (value) {
                onInitialized()
            }
        }

    abstract val platformId: Int

    abstract val isAllowed: Boolean

    fun preInit() {
        try {
            if (isAllowed && !preInitialized) {
                onPreInit()
                // Set only after onPreInit returns, so if onPreInit throws, this stays false and a
                // later call retries.
                preInitialized = true
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\npreInit Exception：$platformId\n\n=======")
            Logger.log(e)
        }

    }

    open fun onPreInit() {}

    fun init() {
        try {
            if (isAllowed && !initialized) {
                Logger.log(javaClass.name + "platform init:" + platformId)
                doInit()
                // If doInit throws, this is skipped and init may be retried.
                initialized = true
            } else if(!isAllowed) {
                // An allowed platform that is already initialized falls through silently.
                Logger.log("not allow to init：$platformId")
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\ninit Exception：$platformId\n\n=======")
            Logger.log(e)
        }

    }

    @Throws(IOException::class)
    abstract fun doInit()

    open fun updateConfig() {
        try {
            if (isAllowed) {
                onUpdateConfig()
            } else {
                Logger.log("应用层限制此平台的updateConfig：$platformId")
            }
        } catch (e: Throwable) {
            Logger.log("=======\n\nupdateConfig Exception：$platformId\n\n=======")
            Logger.log(e)
        }

    }

    open fun onUpdateConfig() {}

    open fun onInitialized() {

    }

}
