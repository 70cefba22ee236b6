/*
 * Pages a list of DressInfo entries, each shown by a RecyclerItemNormalHolder that receives this
 * adapter and its entry on bind. Video playback is tied to window attachment rather than binding.
 * When a page attaches, it gets a new looping SimpleExoPlayer that reads the entry's video_url
 * through the app's caching data source. Once the player is ready, the cover image fades out over
 * 500 ms and the player view is shown. On detach, the player is released and the page's position
 * is dropped from mPlayerPosList.
 */
package com.jl.module_camera.funnypic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import app.MyApplication

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalHolder

import entity.DressInfo

class ViewPagerAdapter(
    context: Context, data: List<DressInfo>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held by reference, so getItemCount and the position lookups always see the list's current
     * contents.
     */
    private var mData: List<DressInfo> = data
    private var mContext: Context = context

    private lateinit var view: View
    /**
     * Records the layout position of each holder when a player is attached, and each detach
     * removes one matching entry.
     */
    var mPlayerPosList = ArrayList<Int>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each new holder inflates its own item_change_clothing view; the field only keeps the
        // most recently inflated one.
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_change_clothing, parent, false)
        return RecyclerItemNormalHolder(mContext, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates RecyclerItemNormalHolder.
        val itemHolder: RecyclerItemNormalHolder = holder as RecyclerItemNormalHolder
        itemHolder.setRecyclerBaseAdapter(this)
        itemHolder.onBind(position, mData[position])
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val itemHolder = holder as RecyclerItemNormalHolder

        // Decoder fallback lets the player try another decoder if the first one fails to
        // initialise.
        val factory = DefaultRenderersFactory(mContext)
            .setEnableDecoderFallback(true)

        val player = SimpleExoPlayer.Builder(mContext,factory).build()


        // The entry is found by the holder's layout position at attach time, not by the position
        // it was bound with.
        val mediaItem: MediaItem = MediaItem.fromUri(
            mData[itemHolder.layoutPosition].video_url)


        // The !! throws NullPointerException if the application has no cache data source factory.
        val cacheDataSourceFactory = MyApplication.getCacheDataSourceFactory()!!
        val videoSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            .createMediaSource(mediaItem)



        //准备视频
        player.setMediaSource(videoSource)
        player.prepare()
        //循环播放
        player.setRepeatMode(Player.REPEAT_MODE_ONE)
        //播放状态的监听
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // STATE_READY can be reached again later, for example after rebuffering, so this
                // block may run more than once for the same player.
                if (playbackState == Player.STATE_READY) {
                    //当视频准备完毕的时候，隐藏掉 show 图片并显示视频
                    val alphaAnimation =
                        AlphaAnimation(1.0f, 0.0f) //动画效果：从完全不透明变换到完全透明
                    alphaAnimation.setDuration(500)
                    //动画事件监听：动画结束后，隐藏show图片
                    alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation : Animation ) {}
                        override fun onAnimationRepeat(animation : Animation ) {}
                        // An AlphaAnimation without fill-after restores the view's opacity when it
                        // ends, so the cover is set to GONE to keep it hidden.
                        override fun onAnimationEnd(animation : Animation ) {
                            itemHolder.iv?.visibility = View.GONE
                        }
                    })
                    itemHolder.iv?.startAnimation(alphaAnimation)
                    //设为可见
                    itemHolder.playerView?.visibility = View.VISIBLE
                }
            }

            @Deprecated("Deprecated in Java")
            override fun onPlayerError(error: ExoPlaybackException) {
                // Only forwards to the default handling; playback errors are not shown to the
                // user.
                super.onPlayerError(error)
            }
        })

        // The position is recorded before the player is given to the view.
        mPlayerPosList.add(itemHolder.layoutPosition)
        itemHolder.playerView?.player = player
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val itemHolder = holder as RecyclerItemNormalHolder
        // Releases the player once before the try block, and again inside it.
        itemHolder.playerView?.player?.release()
        try {
            // Any exception from removing the position or releasing the player is only printed, so
            // detaching continues.
            mPlayerPosList.remove(itemHolder.layoutPosition)
            itemHolder.playerView?.player?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
