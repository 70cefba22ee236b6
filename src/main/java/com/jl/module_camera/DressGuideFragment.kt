/*
 * Shows a guide for the dress feature. On first visibility it reads the guide entry from
 * Constants.guideVideo and draws its cover image, then either plays the entry's video with
 * ExoPlayer or shows its picture. The player is built in initData and shared with the lifecycle
 * callbacks, which pause and resume it through the PlayerView; onDestroyView releases it. A
 * playback error swaps the bundled raw video into the same player. The skip button leaves the
 * screen, and the use button opens the camera-only photo flow with a PicResult built from the
 * guide entry.
 */
package com.jl.module_camera

import android.Manifest
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.jl.module_camera.funnypic.meida.PicResult
import com.jl.module_camera.funnypic.picselecter.SelecterPicAndTakePhotoHelper
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.jl.module_camera.utils.ButtonAnimUtils
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zm.common.BaseFragment
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.BigDataReportV2Help
import entity.DressInfo

class DressGuideFragment : BaseFragment() {
    /**
     * Built only when the guide URL contains ".mp4", so it stays null for picture guides and every
     * use goes through a safe call.
     */
    var player: SimpleExoPlayer? = null

    /**
     * Created on first access, which happens in doPic, and scoped to this fragment.
     */
    private val viewModelChangeClothing by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }
    /**
     * Set from Constants.guideVideo in initData; while null, nothing is drawn and the use button
     * does nothing.
     */
    var videoInfo: DressInfo? = null
    private var rxPermission: RxPermissions? = null
    val cameraPer = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dress_guide, container, false)
    }


    //第一次显示页面
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Reports the show event once per fragment instance; later un-hiding does not report again
        // here.
        BigDataReportV2Help.reportWYDY("s")
        rxPermission = RxPermissions(requireActivity())
        initData()
        initView()

    }

    private fun initData() {

        videoInfo = Constants.guideVideo
        videoInfo?.let {
            Glide.with(this).load(it.cover_image_url).addListener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves the failure to Glide's normal handling.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Scales the cover so it spans the screen width with its aspect ratio kept: a
                    // 1080x1920 image on a 720 px wide screen gives 1920*720/1080 = 1280 px.
                    // Multiplying before dividing keeps the integer truncation to one step.
                    val height = resource!!.intrinsicHeight * ScreenUtils.getScreenWidth() / resource.intrinsicWidth
                    val layoutParams = requireView().findViewById<ImageView>(R.id.cover_bg).layoutParams
                    layoutParams.height = height
                    // Returning false lets Glide still set the drawable into cover_bg itself, now
                    // with the adjusted height.
                    return false
                }
            }).into(requireView().findViewById(R.id.cover_bg))
            // A plain substring test picks the branch; any URL without ".mp4" is treated as an
            // image and loaded by Glide.
            if (it.video_url.contains(".mp4")) {

                // Decoder fallback lets ExoPlayer try another decoder when the preferred one fails
                // to start.
                player = SimpleExoPlayer.Builder(requireContext(),DefaultRenderersFactory(requireContext()).setEnableDecoderFallback(true)).build()
                requireView().findViewById<PlayerView>(R.id.video_view)?.player = player
                player?.let { player ->
                    val mediaItem: MediaItem = MediaItem.fromUri(videoInfo?.video_url!!)
                    // Reads through the application's cache data source factory, which must
                    // already be set or the !! throws.
                    val mediaSource = ProgressiveMediaSource
                        .Factory(MyApplication.cacheDataSourceFactory!!)
                        .createMediaSource(mediaItem)

                    player.setMediaSource(mediaSource)
                    player.prepare()

                    // Playback starts as soon as preparation finishes, and the single item loops
                    // forever.
                    player.playWhenReady = true
                    player.repeatMode = Player.REPEAT_MODE_ALL

                    player.addListener(object : Player.EventListener{
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            // On each change into READY the cover fades out over 500 ms and the
                            // video view is shown; the cover is set to GONE only once the fade
                            // ends.
                            if (playbackState == Player.STATE_READY) {
                                val animation =
                                    AlphaAnimation(1f, 0f)
                                animation.duration = 500
                                animation.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation) {}
                                    override fun onAnimationEnd(animation: Animation) {
                                        requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                                    }

                                    override fun onAnimationRepeat(animation: Animation) {}
                                })
                                requireView().findViewById<ImageView>(R.id.cover_bg)
                                    .startAnimation(animation)
                                requireView().findViewById<PlayerView>(R.id.video_view).visibility = View.VISIBLE
                            }
                        }

                        // On a playback error the same player switches to the bundled raw video.
                        // Its listener and repeat mode stay in place. An error of the raw video
                        // itself ends there.
                        override fun onPlayerError(error: ExoPlaybackException) {
                            super.onPlayerError(error)
                            // Only a source that is not a raw resource falls back, so a failing
                            // raw video does not reload itself in a loop.
                            if (player.currentMediaItem?.playbackProperties?.uri?.scheme != "rawresource") playLocalVideo()
                        }
                    })

                }
            }else{
                // For a picture guide the cover is hidden and the URL is loaded into the picture
                // view instead.
                requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
                Glide.with(requireActivity()).load(it.video_url).into(requireView().findViewById(R.id.picture))
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Resumes only after the video view has been made visible, which happens when the player
        // first reaches READY.
        if(requireView().findViewById<PlayerView>(R.id.video_view) != null && requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            requireView().findViewById<PlayerView>(R.id.video_view)?.let {
                if(it.player?.isPlaying == false) {
                    it.player?.play()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Uses the same visibility gate as onResume.
        if(requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            if(requireView().findViewById<PlayerView>(R.id.video_view)?.player?.isPlaying == true) {
                requireView().findViewById<PlayerView>(R.id.video_view)?.player?.pause()
            }
        }
    }

    /**
     * Replaces the current item with R.raw.video and prepares again. playWhenReady and the repeat
     * mode set earlier still apply, so it starts and loops by itself. It does nothing while player
     * is null.
     */
    fun playLocalVideo(){
        player?.setMediaItem(MediaItem.fromUri(Uri.parse("rawresource:///${R.raw.video}")))

        player?.prepare()
    }

    private fun initView() {
        ButtonAnimUtils.startAnim(requireView().findViewById<TextView>(R.id.btn_use))
        requireView().findViewById<ImageView>(R.id.ic_skip).setOnClickListener {
            BigDataReportV2Help.reportWYDY("c", "1")
            // Skip reports choice "1" and leaves the guide through the router.
            router.back()
        }
        requireView().findViewById<TextView>(R.id.btn_use).setOnClickListener {
            BigDataReportV2Help.reportWYDY("c", "2")
            // Use reports choice "2" and goes on only once the guide entry has loaded.
            videoInfo?.let {
                doPic()
            }
        }
    }

    private fun doPic() {
        // Passes the guide's name, id and the entry itself into PicResult together with the fixed
        // values "1", "4" and 1. The name must be non-null here.
        SelecterPicAndTakePhotoHelper.openOnlyTakePhoto(requireActivity(), PicResult(requireContext(), viewModelChangeClothing, videoInfo?.name!!, "1", videoInfo?.id.toString(), "4", 1, videoInfo))
    }


    /**
     * Mirrors onPause and onResume for show and hide transactions. Unlike those callbacks, it does
     * not check whether the video view is visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            //页面不可见
            requireView().findViewById<PlayerView>(R.id.video_view)?.let {
                if(it.player?.isPlaying == true) {
                    it.player?.pause()
                }
            }
        } else {
            //页面可见
            requireView().findViewById<PlayerView>(R.id.video_view)?.let {
                if(it.player?.isPlaying == false) {
                    it.player?.play()
                }
            }
        }
    }

    /**
     * Pauses the PlayerView if it is showing, then releases the player; the player field keeps the
     * released instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if(requireView().findViewById<PlayerView>(R.id.video_view) != null && requireView().findViewById<PlayerView>(R.id.video_view).visibility == View.VISIBLE) {
            requireView().findViewById<PlayerView>(R.id.video_view)?.onPause()
        }
        player?.let {
            it.release()
        }
    }
}
