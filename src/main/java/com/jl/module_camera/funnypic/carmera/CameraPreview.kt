/*
 * Shows the live picture of android.hardware.Camera in a SurfaceView and lets the screen switch
 * cameras and take photos. The preview starts only once the camera is open and the surface exists.
 * open and surfaceCreated both try to start it, and whichever runs second succeeds. The owning
 * activity must forward onResume, onPause and onDestroy. The inner CameraManager holds the camera
 * and the shot-in-progress flag.
 */
package com.jl.module_camera.funnypic.carmera

import android.app.Activity
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * Camera preview: a SurfaceView added to the given layout, showing android.hardware.Camera's
 * picture. The camera is opened in onResume and released in onPause / onDestroy.
 */
class CameraPreview(private val activity: Activity, private val parent: FrameLayout) :
    SurfaceView(activity), SurfaceHolder.Callback {

    val cameraManager = CameraManager()

    /**
     * Set by the surface callbacks. startPreview waits for it because setPreviewDisplay needs a
     * live surface.
     */
    private var surfaceReady = false

    init {
        holder.addCallback(this)
        // Index 0 puts the preview beneath the layout's other children, so views drawn over it
        // stay visible.
        parent.addView(this, 0)
    }

    fun onResume() {
        cameraManager.open()
    }

    fun onPause() {
        cameraManager.release()
    }

    /**
     * After this the view has left the layout, and a new CameraPreview is needed to show the
     * camera again.
     */
    fun onDestroy() {
        cameraManager.release()
        holder.removeCallback(this)
        parent.removeView(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        cameraManager.startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Restarts the preview after a size or format change, which also applies the display
        // orientation again.
        cameraManager.startPreview()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
        // Only stops the preview. The camera stays open until onPause releases it.
        cameraManager.camera?.stopPreview()
    }

    inner class CameraManager {
        /** Id of the camera in use: the first one (the back camera on phones) until switchCamera. */
        var mCameraID = 0
        internal var camera: Camera? = null
        private var taking = false

        internal fun open() {
            // A repeated onResume keeps the camera that is already open.
            if (camera != null) return
            // A failed open is swallowed and leaves camera null. Every method that needs the
            // camera then returns early.
            camera = runCatching { Camera.open(mCameraID) }.getOrNull() ?: return
            startPreview()
        }

        internal fun release() {
            camera?.run {
                stopPreview()
                release()
            }
            camera = null
            // Clearing taking means a shot that never reached reset doesn't block the next
            // session.
            taking = false
        }

        internal fun startPreview() {
            val c = camera ?: return
            if (!surfaceReady) return
            // Stopping first lets the same call restart a running preview with the current surface
            // and orientation.
            c.stopPreview()
            c.setDisplayOrientation(displayOrientation())
            c.setPreviewDisplay(holder)
            c.startPreview()
        }

        /** Switches to the camera of the other facing, if the device has one. */
        fun switchCamera() {
            // Example: from the back camera it looks for the first front-facing id. If there is
            // none, it returns before releasing anything, so the current preview keeps running.
            val facing = if (info(mCameraID).facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
            val id = (0 until Camera.getNumberOfCameras()).firstOrNull { info(it).facing == facing } ?: return
            release()
            mCameraID = id
            open()
        }

        /** Takes one picture (JPEG bytes); further calls wait for reset. */
        fun takePhto(callback: Camera.PictureCallback) {
            val c = camera ?: return
            // taking stays true until reset or release, so a second tap can't start another
            // takePicture during a shot.
            if (taking) return
            taking = true
            // Only the JPEG callback is passed. The shutter and raw callbacks are null.
            c.takePicture(null, null, callback)
        }

        /** Ends a shot: the preview runs again and the next picture may be taken. */
        fun reset() {
            taking = false
            // The camera stops its preview when it takes a picture, so the screen holds the shot
            // until this restarts it.
            camera?.startPreview()
        }

        private fun info(id: Int) = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }

        private fun displayOrientation(): Int {
            // Degrees the screen is turned from its natural orientation.
            val degrees = when (activity.windowManager.defaultDisplay.rotation) {
                Surface.ROTATION_90 -> 90
                Surface.ROTATION_180 -> 180
                Surface.ROTATION_270 -> 270
                else -> 0
            }
            val info = info(mCameraID)
            // Example, front camera: sensor 270 with screen 90 gives (270+90)%360 = 0, then
            // (360-0)%360 = 0. Back camera: sensor 90 with screen 0 gives 90. The front case also
            // undoes the mirroring of the front image.
            return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                (360 - (info.orientation + degrees) % 360) % 360
            } else {
                (info.orientation - degrees + 360) % 360
            }
        }
    }
}
