/*
 * Checks the order screens, message list and dialogs of the mine section, all inside one
 * BaseActivity whose content is a single container. KueRouter is attached to that container, so
 * router steps such as a message link or the toolbar's back act on the same fragment manager the
 * tests inspect. A blank host fragment in the container is the owner the dialogs are built with.
 * Server answers come from StandInServer. Reports sent by the dialogs are read back through
 * ReportStandIn.await, which gives a matching report's text, or null when none arrives within the
 * timeout.
 */
package com.jl.module_camera.mine

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jl.module_camera.R
import com.jl.module_camera.adapter.MessageListAdapter
import com.jl.module_camera.adapter.OpenOrderListAdapter
import com.jl.module_camera.adapter.RenewOrderListAdapter
import com.jl.module_camera.component.ApplyDialog
import com.jl.module_camera.component.CancelSubscribeDialog
import com.jl.module_camera.component.ContactUsDialog
import com.jl.module_camera.component.ProgressDialog
import com.jl.module_camera.core.data.MessageInfo
import com.jl.module_camera.core.data.OrderOpenInfo
import com.jl.module_camera.core.data.OrderRenewInfo
import com.jl.module_camera.funnypic.picselecter.PermissionsTipsUtils
import com.jl.module_camera.funnypic.widget.BottomDialog
import com.jl.module_camera.funnypic.widget.ContactDialog
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import configs.H5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ReportStandIn
import standin.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrdersAndDialogsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the class; the order list and the subscription calls need its
            // answers.
            StandInServer.start()
        }
    }

    private lateinit var activity: BaseActivity
    private lateinit var host: Fragment

    @Before
    fun host() {
        val controller = Robolectric.buildActivity(BaseActivity::class.java).setup()
        activity = controller.get()
        // This bare FrameLayout replaces the activity's own layout; its container id is where
        // KueRouter and every fragment here are added.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.container })
        KueRouter.attach(activity, R.id.container)
        // A plain fragment whose only use is as the owner passed to the dialogs.
        host = Fragment()
        activity.supportFragmentManager.beginTransaction().add(R.id.container, host).commitNow()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done], for answers coming from the stand-in server. */
    private fun await(done: () -> Boolean) {
        // Ten-second limit; the closing assertion then fails rather than the test hanging.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Sleeping before each idle gives network threads time to post their answers to the
            // main looper.
            Thread.sleep(20)
            idle()
        }
        assertTrue(done())
    }

    /**
     * One shared sample order with number NO-1 and isEnd true, used by the orders screen and the
     * adapter tests.
     */
    private fun order() = OrderOpenInfo(1, 1, "NO-1", "月度会员", "", "2024-01-02", "9.9", 3, isEnd = true)

    /** Shows [adapter] in a laid-out list; returns its first row. */
    private fun bind(adapter: RecyclerView.Adapter<*>): View {
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        list.adapter = adapter
        activity.findViewById<FrameLayout>(R.id.container).addView(list, 1000, 1000)
        // Measured and laid out by hand, so the RecyclerView creates and binds its first row
        // without waiting for a frame.
        list.measure(1000, 1000)
        list.layout(0, 0, 1000, 1000)
        return list.getChildAt(0)
    }

    private fun clip(): String =
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun ordersScreenShowsItsTabAndTheEmptyOpenOrderList() {
        val orders = OrderManageFragment()
        // Hiding the host leaves the orders screen as the only shown fragment in the container.
        activity.supportFragmentManager.beginTransaction().hide(host).add(R.id.container, orders).commitNow()
        // 100 ms of looper time lets the child page be attached and its first load begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val tabs = orders.requireView().findViewById<TabLayout>(R.id.tl_charge)
        assertEquals(1, tabs.tabCount)
        assertEquals("开通管理", tabs.getTabAt(0)!!.text)
        val page = orders.childFragmentManager.fragments.single() as OpenOrderFragment
        // The page's root view is the list itself, so its adapter is reached directly.
        val adapter = (page.requireView() as RecyclerView).adapter as OpenOrderListAdapter
        // shown again, the page reloads from the stand-in, which has no orders: the stale row goes
        adapter.setList(listOf(order()))
        // commitNow applies each change at once, so the page really passes through hidden before
        // it is shown again; that show is what triggers the reload.
        activity.supportFragmentManager.beginTransaction().hide(orders).commitNow()
        activity.supportFragmentManager.beginTransaction().show(orders).commitNow()
        await { adapter.itemCount == 0 }
        // the toolbar's back goes back in the router: with no page below, the host closes
        val toolbar = orders.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton }.performClick()
        // Finishing the activity shows the router had no earlier page to return to.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adaptersBindAnOrder() {
        val open = bind(OpenOrderListAdapter().apply { setList(listOf(order())) })
        assertEquals("支付宝", open.findViewById<TextView>(R.id.pay_method).text)
        assertEquals("NO-1", open.findViewById<TextView>(R.id.pay_order).text)
        assertEquals(View.VISIBLE, open.findViewById<View>(R.id.email_layout).visibility)
        // createdFromResId checks which drawable the copy button was given, not merely that it has
        // one.
        assertEquals(R.mipmap.apply_refund_icon, shadowOf(open.findViewById<ImageView>(R.id.copy).drawable).createdFromResId)

        val renew = bind(RenewOrderListAdapter().apply {
            setList(listOf(OrderRenewInfo(2, 1, "AG-2", "连续包月", "2024-02-03", "19.9", 0)))
        })
        // The renew row uses its own payment label and money field, and it hides the email block
        // that the open row shows.
        assertEquals("google play", renew.findViewById<TextView>(R.id.pay_method).text)
        assertEquals("19.9", renew.findViewById<TextView>(R.id.pay_money).text)
        assertEquals(View.GONE, renew.findViewById<View>(R.id.email_layout).visibility)
    }

    @Test
    fun messageLinkOpensTheSecretPage() {
        val row = bind(MessageListAdapter().apply {
            setList(listOf(MessageInfo(1, "续费提醒", "详见<a href=\"https://x.example/a\">自动续费协议</a>", "2024-01-01")))
        })
        val content = row.findViewById<TextView>(R.id.content)
        val text = content.text as Spanned
        // The anchor markup is parsed away, leaving only the visible text.
        assertEquals("详见自动续费协议", text.toString())
        // No URLSpan remains, so a click cannot open the href directly. The link became a single
        // ClickableSpan starting at offset 2, right after the two-character prefix.
        assertEquals(0, text.getSpans(0, text.length, URLSpan::class.java).size)
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals(2, text.getSpanStart(span))
        span.onClick(content)
        idle()
        // The span routes to the page for H5.AUTO_RENEWAL, not to the href in the message, and
        // that page becomes KueRouter.currentFragment.
        assertEquals(H5.AUTO_RENEWAL, KueRouter.currentFragment!!.requireArguments().getString("url"))
    }

    @Test
    fun applyAndContactUsDialogs() {
        val apply = ApplyDialog(host, activity)
        apply.show()
        // btn_i_know only dismisses the dialog.
        apply.findViewById<View>(R.id.btn_i_know).performClick()
        assertFalse(apply.isShowing)

        val contact = ContactUsDialog(host, activity)
        contact.show()
        // The first copy button puts the number on the clipboard and shows a toast.
        contact.findViewById<View>(R.id.copy).performClick()
        assertEquals("021-55550100", clip())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).clearPrimaryClip()
        // The clip was cleared just before this click, so the check proves that copy2 copies on
        // its own.
        contact.findViewById<View>(R.id.copy2).performClick()
        assertEquals("021-55550100", clip())
        contact.findViewById<View>(R.id.close).performClick()
        // close dismisses without touching the clipboard.
        assertFalse(contact.isShowing)
    }

    @Test
    fun cancelSubscribeDialog() {
        val none = CancelSubscribeDialog(host, activity)
        none.show()
        // Without setSubscribeStatus the dialog opens in its no-subscription form: the title says
        // so, and the two-button row is gone.
        assertEquals("当前没有订阅", none.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(View.GONE, none.findViewById<View>(R.id.ll_two_btn).visibility)
        none.findViewById<View>(R.id.btn_i_know).performClick()
        assertFalse(none.isShowing)

        val dialog = CancelSubscribeDialog(host, activity)
        // Status true switches the dialog to its cancel form. The source set here shows up as the
        // code in the failure report below.
        dialog.setSubscribeStatus(true)
        dialog.setId(7)
        dialog.setSource(2)
        dialog.show()
        assertEquals("取消订阅", dialog.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btn_i_know).visibility)
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        // the stand-in has no subscription to cancel: the failed result is reported and closes the dialog
        await { !dialog.isShowing }
        // The failure report carries act cc_f and code 2, the source given to this dialog.
        assertTrue(ReportStandIn.await("\"act\":\"cc_f\",\"code\":\"2\"", 5000) != null)

        // opened again, the dialog reports its own answer only, not the one the first left behind
        val again = CancelSubscribeDialog(host, activity)
        again.setSubscribeStatus(true)
        again.setSource(3)
        again.show()
        // idle lets any answer still pending from the first dialog arrive before the check that
        // follows.
        idle()
        // Waits one second for a report with code 3. None may come before this dialog's button is
        // pressed, so the second dialog reports nothing it was not asked for.
        assertEquals(null, ReportStandIn.await("\"act\":\"cc_f\",\"code\":\"3\"", 1000))
        assertTrue(again.isShowing)
        again.findViewById<View>(R.id.btn_sure).performClick()
        await { !again.isShowing }
        // Only after btn_sure does the report with code 3 arrive.
        assertTrue(ReportStandIn.await("\"act\":\"cc_f\",\"code\":\"3\"", 5000) != null)
    }

    @Test
    fun bottomSheetDialogs() {
        val picked = mutableListOf<String>()
        // The first argument, n, reappears as the name field of the c_pu report read at the end of
        // this block.
        val bottom = BottomDialog(activity, "n", "1", "t")
        bottom.setOnChooseListener(object : BottomDialog.OnChooseListener {
            override fun takePic() { picked += "take" }
            override fun choosePic() { picked += "choose" }
        })
        bottom.show()
        bottom.findViewById<View>(R.id.dialog_take_pic_ll)!!.performClick()
        bottom.findViewById<View>(R.id.dialog_choose_pic_ll)!!.performClick()
        // Each row calls its own listener method, and they are recorded in click order.
        assertEquals(listOf("take", "choose"), picked)
        bottom.findViewById<View>(R.id.dialog_dismiss_iv)!!.performClick()
        assertFalse(bottom.isShowing)
        // await gives the report text, and !! turns a missing report into a failure before
        // contains runs.
        assertTrue(ReportStandIn.await("\"act\":\"c_pu\"", 5000)!!.contains("\"name\":\"n\""))

        val contact = ContactDialog(activity)
        contact.show()
        contact.findViewById<View>(R.id.copy)!!.performClick()
        // ContactDialog copies a different number from ContactUsDialog.
        assertEquals("000-12345678", clip())
        contact.findViewById<View>(R.id.close)!!.performClick()
        assertFalse(contact.isShowing)
    }

    @Test
    fun progressDialogShowsItsMessageAndTurns() {
        val builder = ProgressDialog.Builder(activity)
        builder.setMessage("加载中")
        // setCancelable(true) makes the dialog cancelable both by back and by a touch outside, as
        // the two shadow checks show.
        builder.setCancelable(true)
        val dialog = builder.create()
        dialog.show()
        assertEquals("加载中", dialog.findViewById<TextView>(R.id.message).text)
        // A non-null animation on the loading image shows it was started turning when the dialog
        // was shown.
        assertNotNull(dialog.findViewById<View>(R.id.img_loading).animation)
        assertTrue(shadowOf(dialog).isCancelable)
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside)
        // a builder given no message makes the dialog with an empty one
        val plain = ProgressDialog.Builder(activity).create()
        plain.show()
        assertEquals("", plain.findViewById<TextView>(R.id.message).text.toString())
    }

    @Test
    fun permissionsTipsLeadToTheAppSettingsOrClose() {
        // the device's settings app, which answers the app-details page
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        // Registers an activity for the app-details intent so that the package manager in this
        // test can resolve it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.settings"; name = "AppDetails" }
        })
        PermissionsTipsUtils.showPermissionsDialog(activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.picture_prompt), dialog.findViewById<TextView>(R.id.tvTitle).text)
        // The tips dialog cannot be cancelled with back, so one of its two buttons must be
        // pressed.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.findViewById<View>(R.id.btn_commit).performClick()
        assertFalse(dialog.isShowing)
        // The commit button dismisses the dialog and starts the app-details settings intent
        // through the application.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity.application).nextStartedActivity.action)

        PermissionsTipsUtils.showPermissionsDialog(activity)
        val again = ShadowDialog.getLatestDialog()
        again.findViewById<View>(R.id.btn_cancel).performClick()
        assertFalse(again.isShowing)
        // The first start was taken off the queue above, so null shows that cancel started
        // nothing.
        assertEquals(null, shadowOf(activity.application).nextStartedActivity)
    }
}
