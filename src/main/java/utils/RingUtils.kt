/*
 * Plays short notification sounds from app assets, most of them preceded by a 300 ms vibration,
 * and stops them. Every start method first calls a stop method, so the shared mediaPlayer slot
 * holds at most one player. The new player is stored in that slot before prepare and start, which
 * is what lets a later stop release it. Two preferences gate the work: vibrate_open for the
 * vibration and ring_open for the sound, both treated as on when unset. Failures are logged at
 * debug level and are not passed to the caller.
 */
package utils

import android.content.Context.AUDIO_SERVICE
import android.content.res.AssetFileDescriptor
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import com.zm.common.BaseApplication
import com.zm.common.Kue
import configs.getSp
import timber.log.Timber

object RingUtils {

    private const val TAG = "RingUtils"

    /**
     * Holds the player most recently created by a start method, or null after a stop; it is public
     * and mutable, so other code can read or replace it between calls.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Plays GetGold.mp3 once; stopRing runs first and releases any earlier player.
     */
    fun startRing() {
        try {
            stopRing()
            if (Kue.kue.getSp().getBoolean("vibrate_open", true)) {
                val audioManager = BaseApplication.app.getSystemService(AUDIO_SERVICE) as AudioManager
                // Normal and vibrate ringer modes both pass this check; only silent mode
                // suppresses the vibration.
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    VibrateUtils.vibrate(300L)
                }
            }
            if (Kue.kue.getSp().getBoolean("ring_open", true)) {
                val player = MediaPlayer()
                // The asset is read through a descriptor into the APK, so offset and length are
                // both passed to read only this file's bytes; the descriptor is closed once the
                // data source is set.
                val afd: AssetFileDescriptor = BaseApplication.app.assets.openFd("GetGold.mp3")
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                player.setAudioStreamType(AudioManager.STREAM_RING)
                player.isLooping = false
                mediaPlayer = player
                // Returning true marks the error as handled, so MediaPlayer does not go on to
                // report completion.
                mediaPlayer!!.setOnErrorListener { mp, what, extra -> Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra"); true }
                // prepare is synchronous on the calling thread and must finish before start, which
                // is an illegal state on an unprepared player.
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            // Catches a missing asset, IOException from setDataSource or prepare, and
            // IllegalStateException; the caller sees no failure.
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Plays Psychonauts.mp3 with no vibration; it clears the slot through stopBtnRing, which
     * unlike stopRing makes no VibrateUtils call.
     */
    fun startBtnRing() {
        try {
            stopBtnRing()
            if (Kue.kue.getSp().getBoolean("ring_open", true)) {
                val player = MediaPlayer()
                val afd: AssetFileDescriptor
                afd = BaseApplication.app.assets.openFd("Psychonauts.mp3")
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                player.setAudioStreamType(AudioManager.STREAM_RING)
                player.isLooping = false
                mediaPlayer = player
                mediaPlayer!!.setOnErrorListener { mp, what, extra -> Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra"); true }
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Same steps as startRing, with ShoeAddition.mp3.
     */
    fun startShoesAddition() {
        try {
            stopRing()
            if (Kue.kue.getSp().getBoolean("vibrate_open", true)) {
                val audioManager = BaseApplication.app.getSystemService(AUDIO_SERVICE) as AudioManager
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    VibrateUtils.vibrate(300L)
                }
            }
            if (Kue.kue.getSp().getBoolean("ring_open", true)) {
                val player = MediaPlayer()
                val afd: AssetFileDescriptor = BaseApplication.app.assets.openFd("ShoeAddition.mp3")
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                player.setAudioStreamType(AudioManager.STREAM_RING)
                player.isLooping = false
                mediaPlayer = player
                mediaPlayer!!.setOnErrorListener { mp, what, extra -> Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra"); true }
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Same steps as startRing, with ActivitiesClick.mp3.
     */
    fun startActivitiesClick() {
        try {
            stopRing()
            if (Kue.kue.getSp().getBoolean("vibrate_open", true)) {
                val audioManager = BaseApplication.app.getSystemService(AUDIO_SERVICE) as AudioManager
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    VibrateUtils.vibrate(300L)
                }
            }
            if (Kue.kue.getSp().getBoolean("ring_open", true)) {
                val player = MediaPlayer()
                val afd: AssetFileDescriptor = BaseApplication.app.assets.openFd("ActivitiesClick.mp3")
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                player.setAudioStreamType(AudioManager.STREAM_RING)
                player.isLooping = false
                mediaPlayer = player
                mediaPlayer!!.setOnErrorListener { mp, what, extra -> Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra"); true }
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Same steps as startRing with OperateDialog.mp3, differing only in how the audio stream is
     * chosen.
     */
    fun startOperate() {
        try {
            stopRing()
            if (Kue.kue.getSp().getBoolean("vibrate_open", true)) {
                val audioManager = BaseApplication.app.getSystemService(AUDIO_SERVICE) as AudioManager
                if (audioManager.ringerMode != AudioManager.RINGER_MODE_SILENT) {
                    VibrateUtils.vibrate(300L)
                }
            }
            if (Kue.kue.getSp().getBoolean("ring_open", true)) {
                val player = MediaPlayer()
                val afd: AssetFileDescriptor = BaseApplication.app.assets.openFd("OperateDialog.mp3")
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                // The stream is set through AudioAttributes with a legacy stream type instead of
                // setAudioStreamType; playback still goes to the ring stream.
                val attrBuilder: AudioAttributes.Builder = AudioAttributes.Builder()
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING)
                player.setAudioAttributes(attrBuilder.build())
                player.isLooping = false
                mediaPlayer = player
                mediaPlayer!!.setOnErrorListener { mp, what, extra -> Timber.tag("MediaError").d("what = $what mp = $mp extra = $extra"); true }
                mediaPlayer!!.prepare()
                mediaPlayer!!.start()
            }
        } catch (e: Throwable) {
            Timber.tag(TAG).d(e)
        }
    }

    /**
     * Releases the shared player whether or not it is playing and leaves the slot null; any
     * exception is silently swallowed.
     */
    fun stopRing() {
        try {
            VibrateUtils.virateCancle()
            mediaPlayer?.let {
                if (it.isPlaying) {
                    it.stop()
                    it.reset()
                    it.release()
                    // Released: the calls below then find no player, and the slot is clear.
                    mediaPlayer = null
                }
                // Reached for a player that finished or never started; stop, reset and release
                // still run, so its native resources are freed.
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            }

        } catch (t: Throwable) {

        }
    }

    /**
     * Same release steps as stopRing, without the VibrateUtils call.
     */
    fun stopBtnRing() {
        try {
            mediaPlayer?.let {
                if (it.isPlaying) {
                    it.stop()
                    it.reset()
                    it.release()
                    // Released: the calls below then find no player, and the slot is clear.
                    mediaPlayer = null
                }
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.release()
                mediaPlayer = null
            }

        } catch (t: Throwable) {

        }
    }
}
