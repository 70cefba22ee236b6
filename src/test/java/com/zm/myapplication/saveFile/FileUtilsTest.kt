package com.zm.myapplication.saveFile

import android.app.Application
import android.provider.MediaStore
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FileUtilsTest {
    @Test
    fun savePictureCopiesTheFileIntoTheGallery() {
        val context = RuntimeEnvironment.getApplication()
        val picture = File(context.cacheDir, "made.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        val uri = FileUtils.savePicture(context, picture)!!
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), uri.toString().substringBeforeLast('/'))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), context.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
        val values = shadowOf(context.contentResolver).insertStatements.single().contentValues
        assertEquals("made.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE))
    }
}
