/*
 * Renders views into white-backed bitmaps and writes bitmaps as JPEG files under two subfolders of
 * the app's external files directory. Both save methods name the file from a second-resolution
 * timestamp plus eight characters from getRandomString. They store that name in a shared mutable
 * field, GenerateFileName or SelfCameraFileName, which callers read after the save returns. Only
 * saveBitmapToFile registers the file with the media store and scanner and shows toasts;
 * saveCameraBitmapToFile only logs.
 */
package com.jl.module_camera.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import com.zm.common.utils.LogUtils
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Random

object ViewUtils {
    const val GENERATE_IMG_PATH = "generate_result_img"
    const val SELF_CAMERA_PATH = "self_camera_path"
    var LOCAL_ALBUM_PATH = ""
    /**
     * 图片文件名
     */
    var GenerateFileName = ""
    /**
     * Holds only the file name of the latest camera save, without its folder.
     */
    var SelfCameraFileName = ""

    /**
     * Empty until saveBitmapToFile has run once; afterwards it is the last generated name, not a
     * full path.
     */
    fun getFileName(): String {
        return GenerateFileName
    }

    /**
     * 将 View 转换为 bitmap
     */
    fun viewToImage(view: View): Bitmap {
        // The returned bitmap does not read the drawing cache; loadBitmapFromView draws the view
        // onto its own canvas.
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.setDrawingCacheBackgroundColor(Color.WHITE)
        return loadBitmapFromView(view)
    }
    /**
     * 将 View 绘制到白底的 bitmap 上
     */
    private fun loadBitmapFromView(v: View): Bitmap {
        // A view that has not been laid out has width or height 0, and createBitmap then throws. A
        // 1080 by 1920 view at 4 bytes per pixel needs about 8.3 MB.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill makes transparent parts of the view come out white.
        canvas.drawColor(Color.WHITE)
        v.layout(v.left, v.top, v.right, v.bottom)
        v.draw(canvas)
        return bitmap
    }

    /**
     * 将 bitmap 存储成图片格式
     */
    fun saveBitmapToFile(bitmap: Bitmap, context: Context?) {
        // With no context, nothing is written and GenerateFileName keeps its old value.
        if (context == null) {
            return
        }

        val path = context.getExternalFilesDir("")
        val file = File(path.toString(), GENERATE_IMG_PATH)
        if (!file.exists()) {
            // mkdir creates only the last folder; if it fails, the exists check below skips the
            // save without any message.
            file.mkdir()
        }
        var stream: OutputStream? = null
        if (file.exists()) {
            val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            val date = Date(System.currentTimeMillis())
            val date2Str = format.format(date)
            // The name has a 19-character timestamp followed by 8 random characters, which makes
            // two saves in the same second unlikely to clash.
            var imgName: String? = date2Str + getRandomString(8)
            // The field is set before writing, so it holds the new name even if the write fails.
            GenerateFileName = "$imgName.jpg"

            val outputFileName = File(file.toString(), GenerateFileName);
            try {
                stream = FileOutputStream(outputFileName)
                // At quality 100 the JPEG is stored at maximum quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                try {
                    MediaStore.Images.Media.insertImage(
                        context.contentResolver,
                        outputFileName.absolutePath,
                        GenerateFileName,
                        null
                    )
                    LogUtils.tag("ViewUtils").d("$GenerateFileName")
                    Toast.makeText(context, "保存成功，请您到 相册/图库 中查看", Toast.LENGTH_SHORT).show()
                } catch (e: FileNotFoundException) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
                // This catch is nested, so the scan broadcast still runs after a
                // FileNotFoundException from insertImage.
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(outputFileName.path))
                    )
                )
            } catch (e: Exception) {
                // Any other failure while writing is logged and shown as the failure toast.
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
                e.printStackTrace();
            } finally {
                try {
                    // The stream stays null if the FileOutputStream constructor threw, so close is
                    // skipped.
                    stream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 将 CameraBitmap 存储成图片格式
     */
    fun saveCameraBitmapToFile(bitmap: Bitmap, context: Context?) {
        if (context == null) {
            return
        }

        val path = context.getExternalFilesDir("")
        val file = File(path.toString(), SELF_CAMERA_PATH)
        if (!file.exists()) {
            file.mkdir()
        }
        var stream: OutputStream? = null
        if (file.exists()) {
            val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
            val date = Date(System.currentTimeMillis())
            val date2Str = format.format(date)
            var imgName: String? = date2Str + getRandomString(8)
            SelfCameraFileName = "$imgName.jpg"

            val outputFileName = File(file.toString(), SelfCameraFileName);
            try {
                stream = FileOutputStream(outputFileName)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                LogUtils.tag("luban").d("压缩前的绝对路径"+outputFileName.absolutePath)
                LogUtils.tag("ViewUtils").d("${outputFileName.absolutePath}")
            } catch (e: Exception) {
                e.printStackTrace();
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 根据length生成随机字符串
     */
    fun getRandomString(length: Int): String {
        val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        val random = Random()
        val sb = StringBuffer()

        // A length of 0 or less yields an empty string.
        for (i in 0 until length) {
            // 62 is the length of chars, so the index stays within 0..61.
            val number = random.nextInt(62)
            sb.append(chars[number])
        }
        return sb.toString()
    }
}
