/*
 * Bitmap helpers for the layered image view. They mirror a bitmap, and they convert between
 * bitmaps and Base64 PNG text for saving and restoring. toBase64String and stringToBitmap are a
 * round trip; both use NO_WRAP, so the text has no line breaks.
 */
package com.veltalin.layeredimageview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Base64
import java.io.ByteArrayOutputStream

object BitmapHelper {
    /** A mirrored copy: horizontal swaps left and right, vertical swaps top and bottom. */
    fun FlipBitmap(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        // A scale of -1 on an axis mirrors along it: both true turns the picture 180 degrees, and
        // both false leaves it as it was.
        matrix.postScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** Reverse of toBase64String; null for an empty or undecodable string. */
    fun stringToBitmap(string: String?): Bitmap? {
        if (string.isNullOrEmpty()) return null
        return try {
            // A malformed string throws IllegalArgumentException, caught below, while bytes that
            // are not an image make decodeByteArray return null.
            val bytes = Base64.decode(string, Base64.NO_WRAP)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}

/** PNG (keeps the roles' transparency) as Base64 text, for the JSON of saveToJson. */
fun toBase64String(bitmap: Bitmap): String {
    val out = ByteArrayOutputStream()
    // PNG is lossless, so the quality 100 is ignored.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
