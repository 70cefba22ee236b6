/*
 * Publishes an image file to the shared MediaStore gallery. It inserts a row, then copies the
 * bytes in, and deletes the row again if the copy fails.
 */
package com.zm.myapplication.saveFile

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

object FileUtils {
    /**
     * Copies the picture [file] into the gallery (MediaStore images, Pictures/PeasWalk on Android
     * 10 and later). Returns its gallery Uri, or null when the gallery refused it.
     */
    @JvmStatic
    fun savePicture(context: Context, file: File): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Images.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "image/jpeg")
            // RELATIVE_PATH exists only from API 29; on older systems the provider picks the
            // location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PeasWalk")
            }
        }
        val resolver = context.contentResolver
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            // openOutputStream may return null, which !! turns into an exception caught below.
            resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
            uri
        } catch (e: Exception) {
            // Deleting the row keeps a failed copy from leaving an empty entry in the gallery.
            resolver.delete(uri, null, null)
            null
        }
    }
}
