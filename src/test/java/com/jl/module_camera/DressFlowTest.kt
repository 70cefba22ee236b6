package com.jl.module_camera

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.IndexFragment
import app.MainActivity
import com.android.sdk.ent.utils.LauncherSP
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment
import com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment
import com.jl.module_camera.funnypic.meida.PicResult
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.liulishuo.filedownloader.services.FileDownloadService
import com.luck.picture.lib.entity.LocalMedia
import com.zm.common.router.KueRouter
import entity.DressInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.BusinessStandIn
import standin.StandInServer
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DressFlowTest {
    companion object {
        private lateinit var base: String

        @BeforeClass
        @JvmStatic
        fun server() {
            base = StandInServer.start()
        }
    }

    private lateinit var activity: MainActivity

    @Before
    fun start() {
        BusinessStandIn.reset()
        LauncherSP.setAgreed(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    private fun template(id: Int, name: String, type: Int) = DressInfo(id, name, type, "$base/dress-media/dress_$id.png",
        "$base/dress-media/cover_$id.png", "$base/dress-media/template_$id.png")

    /** A photo: one colour, as the picker hands it back. */
    private fun photo(colour: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo_$colour.png")
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!

    @Test
    fun madePictureIsSavedToTheGalleryAndShared() {
        val photo = photo(Color.BLUE)
        KueRouter.push("/funny_pic/make_picture", mapOf("imagePath" to photo.path, "dressInfo" to template(301, "航天员", 2),
            "position" to 0, "type" to 3, "isTry" to false))
        waitFor("the save/share screen") { KueRouter.currentFragment is SaveSharePictureFragment }
        val save = KueRouter.currentFragment as SaveSharePictureFragment
        assertTrue(save.video_url, save.video_url.startsWith("$base/face/picture/result/"))

        find<View>(R.id.fragment_mv_success_save_btn).performClick()
        // the system starts FileDownloader's in-process service, which Robolectric only records
        val start = shadowOf(activity.application).nextStartedService
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, start).create().startCommand(0, 1)
        waitFor("the download") { save.isSave && !save.isLoading }
        // the picture made from the template (its colour at the edge) and the photo (in the middle)
        val made = BitmapFactory.decodeFile(save.sharePath)
        assertEquals(Color.BLUE, made.getPixel(made.width / 2, made.height / 4))
        assertTrue(made.getPixel(2, made.height - 3) != Color.BLUE)
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals(File(save.sharePath).name, insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertNotNull(latestDialog().findViewById(R.id.dialog_save_success_confirm_btn))

        find<View>(R.id.fragment_mv_success_share_btn).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun serverErrorOnMakeShowsTheFailureDialog() {
        KueRouter.push("/funny_pic/make_picture", mapOf("imagePath" to photo(Color.GREEN).path,
            "dressInfo" to template(999, "无此模板", 2), "position" to 0, "type" to 3, "isTry" to false))
        waitFor("the failure dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_makepic_error_btn) != null }
        idle(6000)
        assertTrue(KueRouter.currentFragment is TakePhotoPictureFragment)
        latestDialog().findViewById<View>(R.id.item_makepic_error_btn)!!.performClick()
        idle()
        assertTrue(KueRouter.currentFragment is IndexFragment)
    }

    @Test
    fun trialLockBlocksSaveAndShare() {
        KueRouter.push("/funny_pic/qmdr_save_share_picture", mapOf("video_url" to "$base/dress-media/cover_301.png",
            "dressInfo" to template(301, "航天员", 2), "position" to 0, "module" to 3, "isTry" to true))
        idle()
        val save = KueRouter.currentFragment as SaveSharePictureFragment
        val tip = latestDialog()
        assertNotNull(tip.findViewById(R.id.sure))
        find<View>(R.id.fragment_mv_success_save_btn).performClick()
        assertNotSame(tip, latestDialog())
        find<View>(R.id.fragment_mv_success_share_btn).performClick()
        idle(1000)
        assertFalse(save.isLoading || save.isSave)
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
