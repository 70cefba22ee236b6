/*
 * Drives the camera screen from launch to result. CamerStarter launches CamerActivity from a host
 * activity, a shot hides the camera fragment behind a preview fragment, and the preview's buttons
 * save, close or go back. The listener's onResult and onCancel are recorded in result and
 * cancelled. Two shadow cameras are registered before each test, back as id 0 and front as id 1.
 * This lets camera choice and flipping be checked through the last opened id.
 */
package com.jl.module_camera.funnypic.carmera

import android.graphics.Bitmap
import android.hardware.Camera
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.R
import com.jl.module_camera.utils.CameraUtil
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.File
import java.time.Duration
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
class CameraCaptureTest : StandInTest() {
    private var result: List<LocalMedia>? = null
    private var cancelled = false
    private lateinit var activity: CamerActivity

    @Before
    fun cameras() {
        // Clearing first keeps camera infos added by another test, such as id 2 below, from
        // carrying over.
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90))
        ShadowCamera.addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270))
    }

    private fun info(facing: Int, orientation: Int) = Camera.CameraInfo().also {
        it.facing = facing
        it.orientation = orientation
    }

    /** Starts the camera as the picture dialogs do, from an activity, and lets the fragment in. */
    private fun startCamera(): New2CameraFragment {
        // CamerStarter starts the camera through an intent. That intent is taken from the host's
        // started activities and built into a real CamerActivity.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        CamerStarter.startCarmera(host, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(list: List<LocalMedia>) { result = list }
            override fun onCancel() { cancelled = true }
        })
        val intent = shadowOf(host).nextStartedActivity
        activity = Robolectric.buildActivity(CamerActivity::class.java, intent).setup().get()
        // 50 ms of looper time lets the fragment transaction and any delayed start run before the
        // container is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return activity.supportFragmentManager.findFragmentById(R.id.container) as New2CameraFragment
    }

    private fun shoot(): NewCameraPreviewFragment {
        click(R.id.iv_take_photo)
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if an earlier preview was left behind, so repeated shots also check that
        // the old one was removed.
        return activity.supportFragmentManager.fragments.filterIsInstance<NewCameraPreviewFragment>().single()
    }

    private fun click(id: Int) {
        // Takes the last fragment that has a view and is not hidden, so clicks go to the preview
        // while it covers the camera.
        val shown = activity.supportFragmentManager.fragments.last { it.view != null && !it.isHidden }
        shown.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun shotIsSavedShownAndHandedToTheListener() {
        val camera = startCamera()
        // The back camera, id 0, is the one opened first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        val preview = shoot()
        assertTrue(camera.isHidden)
        val path = preview.requireArguments().getString("path")!!
        val file = File(path)
        assertTrue(file.length() > 0)
        // Shots are written into a folder named Zmxj, and the preview receives the file's path in
        // its arguments.
        assertEquals("Zmxj", file.parentFile!!.name)

        click(R.id.btn_save)
        assertTrue(activity.isFinishing)
        assertEquals(path, result!!.single().path)
        // path and compressPath both carry the shot's file, so a caller reading either one gets
        // the picture.
        assertEquals(path, result!!.single().compressPath)
        assertFalse(cancelled)
    }

    @Test
    fun closeReportsCancel() {
        startCamera()
        shoot()
        // Closing from the preview finishes the activity through onCancel only; result stays null.
        click(R.id.btn_colose)
        assertTrue(activity.isFinishing)
        assertTrue(cancelled)
        assertNull(result)
    }

    @Test
    fun backReturnsToTheCamera() {
        val camera = startCamera()
        shoot()
        click(R.id.btn_back)
        assertFalse(camera.isHidden)
        // Back removes the preview fragment rather than hiding it, and the activity stays open.
        assertTrue(activity.supportFragmentManager.fragments.none { it is NewCameraPreviewFragment })
        assertFalse(activity.isFinishing)
        // the camera can shoot again
        shoot()
    }

    @Test
    fun flipSwitchesTheCamera() {
        startCamera()
        click(R.id.iv_flip_lens)
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        click(R.id.iv_flip_lens)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
    }

    @Test
    fun pictureIsTurnedByItsCamerasOrientation() {
        val picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        // Camera 1 reports orientation 270, so a 40x20 picture comes back turned a quarter, as
        // 20x40.
        val turned = CameraUtil.getInstance().setTakePicktrueOrientation(1, picture)
        assertEquals(20, turned.width)
        assertEquals(40, turned.height)
        ShadowCamera.addCameraInfo(2, info(Camera.CameraInfo.CAMERA_FACING_BACK, 0))
        // With orientation 0, the very same Bitmap instance is returned, not a turned copy.
        assertSame(picture, CameraUtil.getInstance().setTakePicktrueOrientation(2, picture))
    }

    @Test
    fun shotIsNotSavedWhenItsFolderCannotBeMade() {
        val camera = startCamera()
        // a file where the pictures folder belongs, so the Zmxj folder cannot be made in it
        val dcim = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)!!
        dcim.deleteRecursively()
        // An empty file at the DCIM path makes creating the Zmxj folder inside it fail.
        dcim.writeText("")
        click(R.id.iv_take_photo)
        // The failed save leaves the camera showing and opens no preview.
        assertFalse(camera.isHidden)
        assertTrue(activity.supportFragmentManager.fragments.none { it is NewCameraPreviewFragment })
        // once the folder can be made again, the camera shoots again
        dcim.delete()
        dcim.mkdirs()
        // With the directory back, a shot again produces a non-empty file, so the earlier failure
        // left no state that blocks shooting.
        assertTrue(File(shoot().requireArguments().getString("path")!!).length() > 0)
    }
}
