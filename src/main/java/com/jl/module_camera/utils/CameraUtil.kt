/*
 * Turns a picture taken with the legacy Camera API upright by reading the sensor orientation of
 * the camera that took it. One lazily made instance is shared through getInstance.
 */
package com.jl.module_camera.utils

import android.graphics.Bitmap
import android.graphics.Matrix
import android.hardware.Camera

/**
 * Camera helper: turns a shot picture upright for the camera that took it.
 */
class CameraUtil private constructor() {

    /**
     * Rotates the picture clockwise by the camera's orientation (the angle its image needs to
     * show upright in the device's natural orientation). Returns the same bitmap when none is
     * needed.
     */
    fun setTakePicktrueOrientation(cameraId: Int, bitmap: Bitmap): Bitmap {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        // The orientation is 0, 90, 180 or 270, so only 0 skips the copy; for example 90 gives a
        // bitmap turned a quarter clockwise, with width and height swapped.
        if (info.orientation % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(info.orientation.toFloat())
        // filter = true smooths the rotated pixels; the source bitmap is left as it is, so the
        // caller holds both.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    companion object {
        private val util by lazy { CameraUtil() }

        @JvmStatic
        fun getInstance(): CameraUtil = util
    }
}
