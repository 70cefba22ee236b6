/*
 * Runs the dress-template screens end to end against the local server that StandInServer starts
 * once per class. It covers the list and its tabs, the guide, adding a photo and the use limit,
 * and making, saving and sharing a picture. It also covers server failure, the trial lock, answers
 * arriving after the user left, a failed first load and a guide closed early. Each test starts a
 * consented MainActivity after BusinessStandIn.reset(). Network and image work runs on other
 * threads, so tests advance the main looper in short steps with real sleeps between them instead
 * of idling once.
 */
package com.jl.module_camera

import android.Manifest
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
import billing.VipFragment
import com.jl.module_camera.core.data.SaveDressBean
import com.android.sdk.ent.utils.LauncherSP
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.carmera.CamerActivity
import com.jl.module_camera.funnypic.fragment.ChangeClothingFragment
import com.jl.module_camera.funnypic.fragment.ChangeClothingPictureFragment
import com.jl.module_camera.funnypic.fragment.SaveSharePictureFragment
import com.jl.module_camera.funnypic.fragment.TakePhotoPictureFragment
import com.jl.module_camera.funnypic.meida.PicResult
import com.jl.module_camera.funnypic.picselecter.PicTypeForSelectButtonDialog
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.jl.module_camera.funnypic.viewmodel.ChangeClothingVM
import com.liulishuo.filedownloader.services.FileDownloadService
import com.luck.picture.lib.entity.LocalMedia
import com.zm.common.router.KueRouter
import configs.Constants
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
        /**
         * Base URL of the server, shared by all tests; template URLs and expected result paths are
         * built from it.
         */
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

    /**
     * Moves the paused main looper's clock forward by ms and runs what falls due, not only the
     * tasks already due.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(what: String, cond: () -> Boolean) {
        // A 20 s cap; each round advances the looper 50 ms and sleeps 10 ms of real time, so
        // answers from other threads can arrive and be posted.
        val end = System.currentTimeMillis() + 20000
        while (!cond()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Media URLs follow the id: for 101 they are dress_101.png, cover_101.png and template_101.png
     * under dress-media.
     */
    private fun template(id: Int, name: String, type: Int) = DressInfo(id, name, type, "$base/dress-media/dress_$id.png",
        "$base/dress-media/cover_$id.png", "$base/dress-media/template_$id.png")

    /** A photo: one colour, as the picker hands it back. */
    private fun photo(colour: Int): File {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "photo_$colour.png")
        // 60×80 pixels filled with one colour, so later pixel checks can tell the photo from the
        // template.
        val bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!

    @Test
    fun dressTabsReloadTheListAndItemAndBannerOpenTheirScreens() {
        val index = KueRouter.currentFragment as IndexFragment
        // The tab index and the fragment tag share the number, as with "tab0" for the first tab.
        index.select(2)
        idle()
        val dress = index.childFragmentManager.findFragmentByTag("tab2") as DressFragment
        // The list and the two banners both come from the server, so the test waits for both
        // before reading them.
        waitFor("the dress list") { dress.mList.isNotEmpty() && dress.mBannerModuleList.size == 2 }
        assertEquals(listOf(101, 102, 103), dress.mDressAdapter.data.map { it.id })
        assertEquals(101, Constants.guideVideo!!.id)
        dress.requireView().findViewById<View>(R.id.tab2)!!.performClick()
        // The second tab's list shows without idling, while the third needs the looper to run
        // first.
        assertEquals(listOf(201, 202, 203), dress.mDressAdapter.data.map { it.id })
        dress.requireView().findViewById<View>(R.id.tab3)!!.performClick()
        idle()
        assertEquals(listOf(301, 302, 303), dress.mDressAdapter.data.map { it.id })

        // an item of the third tab opens the picture screen with the tab's list at its position
        val rv = dress.requireView().findViewById<RecyclerView>(R.id.rv_dress)!!
        // The view holder at position 1 stays null until the looper has laid the grid out.
        waitFor("the grid") { rv.findViewHolderForAdapterPosition(1) != null }
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val picture = KueRouter.currentFragment as ChangeClothingPictureFragment
        assertEquals(listOf(301, 302, 303), picture.data.map { it.id })
        assertEquals(1, picture.position)
        assertEquals(3, picture.type)
        KueRouter.back()
        idle()

        // the first banner (a video template) opens the video screen with that one template
        val banner = dress.requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)!!
        // Stopping auto-play keeps the page from moving between choosing it and clicking it.
        banner.stop()
        banner.setCurrentItem(1, false)
        idle()
        val pager = banner.viewPager2
        // The ViewPager2's first child is its inner RecyclerView, which holds the page views.
        val pages = pager.getChildAt(0) as RecyclerView
        waitFor("the banner") { pages.findViewHolderForAdapterPosition(pager.currentItem) != null }
        pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        idle()
        val video = KueRouter.currentFragment as ChangeClothingFragment
        assertEquals(listOf(101), video.data.map { it.id })
        // A banner opening carries type 4 and banner true, while the grid opening above carried
        // type 3.
        assertEquals(4, video.type)
        assertTrue(video.banner)
    }

    @Test
    fun guideShowsTheGuideTemplateAndUseOpensTheCamera() {
        Constants.guideVideo = template(301, "航天员", 2)
        // Both permissions are granted up front, so the press is followed directly by the camera
        // activity start.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val guide = DressGuideFragment()
        // commitNow attaches the guide synchronously, so its view exists on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        idle()
        assertEquals(View.VISIBLE, guide.requireView().findViewById<View>(R.id.picture)!!.visibility)
        guide.requireView().findViewById<View>(R.id.btn_use)!!.performClick()
        idle()
        assertEquals(CamerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun photoAddedIsStoredShownAndMadeAndMakeFollowsTheUserLimit() {
        KueRouter.push("/funny_pic/change_clothing_picture",
            mapOf("data" to arrayListOf(template(301, "航天员", 2)), "position" to 0, "type" to 3, "banner" to true))
        idle()
        val screen = KueRouter.currentFragment as ChangeClothingPictureFragment
        val stripView = find<RecyclerView>(R.id.item_change_clothing_checkpic)
        val strip = stripView.adapter as ChectPicAdapter
        waitFor("the add header") { stripView.findViewHolderForAdapterPosition(0) != null }
        val before = strip.data.size
        // Item 0 is the add header, of item type 1.
        assertEquals(1, strip.data[0].itemType)

        // the add header (a trial use) opens the photo picker
        stripView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_layout_h_recycle_header_iv)!!.performClick()
        waitFor("the photo picker") { ShadowDialog.getLatestDialog() is PicTypeForSelectButtonDialog }

        // the picked photo, as the picker hands it back: stored, shown selected, then made as a trial
        val photo = photo(Color.RED)
        // Calls the picker's result handler directly with the photo as compressPath, as the picker
        // would.
        PicResult(activity, ChangeClothingVM(), "航天员", "2", "301", "3")
            .onResult(listOf(LocalMedia().apply { compressPath = photo.path }))
        val stored = FunnyPicDataBase.getDatabase(activity).CCTemplateDao().loadAllPic1()
        assertEquals(before + 1, stored.size)
        // The new photo is at index 1, right after the first entry.
        assertEquals(photo.path, stored[1].image)
        waitFor("the photo in the strip") { strip.data.size == before + 1 }
        assertEquals(photo.path, strip.data[1].image)
        assertTrue(strip.data[1].status)
        waitFor("the VIP page after the trial make") { KueRouter.currentFragment is VipFragment }
        // The make screen stays in the fragment manager beneath the VIP page; single() also checks
        // there is only one.
        val make = activity.supportFragmentManager.fragments.filterIsInstance<TakePhotoPictureFragment>().single()
        assertTrue(make.isTry)
        assertEquals(photo.path, make.imagePath)
        assertEquals(301, make.dressInfo.id)
        val made = KueRouter.currentFragment!!.requireArguments().getSerializable("saveDressBean") as SaveDressBean
        assertTrue(made.video_url.startsWith("$base/face/picture/result/"))

        // back on the screen with no uses left: make shows the tip dialog and no make screen
        KueRouter.forward("/funny_pic/change_clothing_picture")
        idle()
        // Calling the limit endpoint TRIALS times uses up the trials, so the next make is refused.
        repeat(BusinessStandIn.TRIALS) { URL("$base/api/user/limit?type=3").readBytes() }
        // Counting shown dialogs detects a new one even when it has the same class as an earlier
        // one.
        val shown = ShadowDialog.getShownDialogs().size
        find<View>(R.id.item_begin_make).performClick()
        waitFor("the tip dialog") { ShadowDialog.getShownDialogs().size > shown }
        assertNotNull(latestDialog().findViewById(R.id.sure))
        // === checks that the same screen instance is still on top, so no make screen was pushed.
        assertTrue(KueRouter.currentFragment === screen)
    }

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
        // Building the service from that intent and delivering startCommand lets the download
        // actually run.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, start).create().startCommand(0, 1)
        waitFor("the download") { save.isSave && !save.isLoading }
        // the picture made from the template (its colour at the edge) and the photo (in the middle)
        val made = BitmapFactory.decodeFile(save.sharePath)
        // A quarter of the way down the middle is the photo's blue. Two pixels in from the
        // bottom-left edge is the template's colour, so it is not blue.
        assertEquals(Color.BLUE, made.getPixel(made.width / 2, made.height / 4))
        assertTrue(made.getPixel(2, made.height - 3) != Color.BLUE)
        val insert = shadowOf(activity.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        // The gallery entry is named after the saved file.
        assertEquals(File(save.sharePath).name, insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME))
        assertNotNull(latestDialog().findViewById(R.id.dialog_save_success_confirm_btn))

        find<View>(R.id.fragment_mv_success_share_btn).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share goes through a chooser wrapping an ACTION_SEND intent that carries the picture
        // as EXTRA_STREAM.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM))
    }

    @Test
    fun serverErrorOnMakeShowsTheFailureDialog() {
        KueRouter.push("/funny_pic/make_picture", mapOf("imagePath" to photo(Color.GREEN).path,
            "dressInfo" to template(999, "无此模板", 2), "position" to 0, "type" to 3, "isTry" to false))
        waitFor("the failure dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.item_makepic_error_btn) != null }
        // Six seconds pass with the dialog up, and the make screen must still be on top: nothing
        // leaves it on its own.
        idle(6000)
        assertTrue(KueRouter.currentFragment is TakePhotoPictureFragment)
        latestDialog().findViewById<View>(R.id.item_makepic_error_btn)!!.performClick()
        idle()
        // The dialog's button returns to the index.
        assertTrue(KueRouter.currentFragment is IndexFragment)
    }

    @Test
    fun trialLockBlocksSaveAndShare() {
        KueRouter.push("/funny_pic/qmdr_save_share_picture", mapOf("video_url" to "$base/dress-media/cover_301.png",
            "dressInfo" to template(301, "航天员", 2), "position" to 0, "module" to 3, "isTry" to true))
        idle()
        val save = KueRouter.currentFragment as SaveSharePictureFragment
        // The trial lock shows its tip dialog as soon as the screen opens.
        val tip = latestDialog()
        assertNotNull(tip.findViewById(R.id.sure))
        find<View>(R.id.fragment_mv_success_save_btn).performClick()
        // Save shows a different dialog instead of saving.
        assertNotSame(tip, latestDialog())
        find<View>(R.id.fragment_mv_success_share_btn).performClick()
        idle(1000)
        assertFalse(save.isLoading || save.isSave)
        // Share starts no activity, and neither save nor share set loading or saved.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun limitAnswerAfterTheUserLeftTheScreenIsDropped() {
        // Uses are spent first, so each limit answer below says no uses are left.
        repeat(BusinessStandIn.TRIALS) { URL("$base/api/user/limit?type=3").readBytes() }
        val crashed = ArrayList<String>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Covers both screens and both actions: make, and the add header that opens the picker.
        for (path in listOf("/funny_pic/change_clothing", "/funny_pic/change_clothing_picture")) for (add in listOf(false, true)) {
            KueRouter.push(path, mapOf("data" to arrayListOf(template(301, "航天员", 2)), "position" to 0, "type" to 3, "banner" to true))
            idle()
            val strip = find<RecyclerView>(R.id.item_change_clothing_checkpic)
            waitFor("the add header") { strip.findViewHolderForAdapterPosition(0) != null }
            // make, or add a photo, then leave before the limit answer (no uses left) is back
            if (add) strip.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.item_layout_h_recycle_header_iv)!!.performClick()
            else find<View>(R.id.item_begin_make).performClick()
            KueRouter.back()
            // Runs the pending pop now, so the screen is gone before any limit answer arrives.
            activity.supportFragmentManager.executePendingTransactions()
            // A throw from a late answer on the main thread is collected instead of failing the
            // run at once; the finally puts the old handler back.
            main.setUncaughtExceptionHandler { _, e -> crashed += "$path add=$add: $e" }
            try {
                // About one second of real time, plus idling, for the answer to come back and be
                // handled.
                repeat(50) { idle(); Thread.sleep(20) }
            } finally {
                main.uncaughtExceptionHandler = handler
            }
            assertTrue(KueRouter.currentFragment is IndexFragment)
        }
        // Listing each crash with its screen and action shows which case failed.
        assertEquals(emptyList<String>(), crashed)
    }

    @Test
    fun tabTappedBeforeTheListLoadedShowsItsListOnceLoaded() {
        val server = configs.ServerConfig.baseUrl
        val index = KueRouter.currentFragment as IndexFragment
        val dress = try {
            // Nothing listens on port 1, so the first fetch fails; finally restores the address
            // even if select throws.
            configs.ServerConfig.baseUrl = "http://127.0.0.1:1" // the list fetch fails
            index.select(2)
            idle()
            (index.childFragmentManager.findFragmentByTag("tab2") as DressFragment).also {
                // The second tab is chosen while the list is still empty.
                it.requireView().findViewById<View>(R.id.tab2)!!.performClick()
            }
        } finally {
            configs.ServerConfig.baseUrl = server
        }
        assertTrue(dress.mDressAdapter.data.isEmpty())
        val refresh = dress.requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)!!
        // mRefreshListener is a private field read by reflection, so the refresh is started
        // without a pull gesture.
        val listener = com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mRefreshListener")
            .apply { isAccessible = true }.get(refresh) as com.scwang.smart.refresh.layout.listener.OnRefreshListener
        listener.onRefresh(refresh)
        waitFor("the dress list") { dress.mList.isNotEmpty() }
        // After the refresh, the list shown belongs to the tab chosen while the list was empty,
        // not to the first tab.
        assertEquals(listOf(201, 202, 203), dress.mDressAdapter.data.map { it.id })
    }

    @Test
    fun guideLeftBeforeItsCoverLoadedTakesTheCoverQuietly() {
        // A video template with id 399, whose cover the guide loads into cover_bg.
        Constants.guideVideo = DressInfo(399, "航天员", 1, "$base/dress-media/dress_399.png",
            "$base/dress-media/cover_399.png", "$base/dress-media/template_399.mp4")
        val guide = DressGuideFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, guide).commitNow()
        val cover = guide.requireView().findViewById<android.widget.ImageView>(R.id.cover_bg)!!
        // Runs one task at a time until the cover has a width, which is when its load starts,
        // leaving the load unfinished.
        while (cover.width == 0) shadowOf(Looper.getMainLooper()).runOneTask() // laid out: the cover starts loading
        // Removing the guide at once leaves the load in flight.
        activity.supportFragmentManager.beginTransaction().remove(guide).commitNow()
        repeat(20) { idle(100); Thread.sleep(50) }
        // The late result is dropped: no drawable reaches the removed guide's cover, and the test
        // gets here without a throw.
        assertEquals(null, cover.drawable)
    }
}
