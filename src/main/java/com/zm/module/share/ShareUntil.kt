/*
 * Opens the system share sheet for one image file.
 */
package com.zm.module.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareUntil {
    /** Lets the user pick the app to send the picture at [path] to (the app's FileProvider serves it). */
    @JvmStatic
    fun sharePictureForWhichApp(context: Context, path: String) {
        // The authority must match a FileProvider declared as the package name plus .fileprovider,
        // and the file must lie in a path it exposes, or getUriForFile throws
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val send = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(send, "分享图片")
        // Starting an activity from a context that isn't an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
