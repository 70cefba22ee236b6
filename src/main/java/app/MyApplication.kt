/*
 * Sets the static instance and the privacy callbacks before the base start-up runs, then
 * initialises the camera module. It also owns the single video cache behind
 * cacheDataSourceFactory.
 */
package app

import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.jl.module_camera.core.CameraApi
import com.zm.common.BaseApplication
import java.io.File

class MyApplication : BaseApplication() {

    companion object {
        var instance: MyApplication? = null

        /** ExoPlayer's source for the dress videos: through the app's video cache, so replays come from it. */
        @get:JvmName("cacheDataSourceFactoryValue")
        val cacheDataSourceFactory: DataSource.Factory?
            get() = instance?.videoCache

        /**
         * The JvmName on the property getter keeps it from clashing on the JVM with this function,
         * since both would be getCacheDataSourceFactory; either returns null before onCreate sets
         * instance.
         */
        fun getCacheDataSourceFactory(): DataSource.Factory? = cacheDataSourceFactory
    }

    /**
     * Built on first use only. The evictor caps the "video" folder at 200 shl 20 = 209,715,200
     * bytes, dropping least recently used data first, and misses go to the default upstream
     * source.
     */
    private val videoCache: DataSource.Factory by lazy {
        CacheDataSource.Factory()
            .setCache(SimpleCache(File(cacheDir, "video"), LeastRecentlyUsedCacheEvictor(200L shl 20), ExoDatabaseProvider(this)))
            .setUpstreamDataSourceFactory(DefaultDataSourceFactory(this))
    }

    override fun onCreate() {
        instance = this
        PrivacyGate.install()
        super.onCreate()
        CameraApi.init(this)
    }
}
