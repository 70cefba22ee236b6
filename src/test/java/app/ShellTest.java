/*
 * Runs the whole launcher under Robolectric with native graphics. It covers the first start
 * through consent to the index, the index surviving a recreate, router push, back and forward with
 * arguments, the branches of FKUtils.openVipPage, and a report body arriving at ReportStandIn.
 * Native graphics mode lets save() draw real pixels when a screenshot path is given.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import billing.VipFragment;
import com.android.sdk.ent.infomation.InformationCenter;
import com.android.sdk.ent.ui.PolicyDialog;
import com.android.sdk.ent.utils.LauncherSP;
import com.ys.peaswalk.R;
import com.zm.common.router.KueRouter;
import configs.Constants;
import configs.FKUtils;
import datareport.BigDataReportV2Help;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.ReportStandIn;
import standin.StandInTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest extends StandInTest {

    /** A start once the user has agreed to the privacy policy. */
    private static MainActivity start() {
        // Agreement is stored before the activity is built, so the start skips the policy dialog.
        LauncherSP.INSTANCE.setAgreed(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The start as a new user: the privacy dialog over the launcher; agreeing activates the SDK and
     * opens the index. With
     * -Dpeaswalk.screenshot=FILE it saves a PNG of the dialog, and of the index beside it (FILE-index.png).
     */
    @Test
    public void startShowsIndex() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PolicyDialog && dialog.isShowing());
        // The SDK made the udi at start but holds activation until consent.
        String udi = InformationCenter.INSTANCE.getUdi();
        assertFalse(udi.isEmpty() || InformationCenter.INSTANCE.isActivated());
        String path = System.getProperty("peaswalk.screenshot");
        // Only a run with the property set writes files; plain runs skip save.
        if (path != null) save(path, activity.getWindow().getDecorView(), dialog.getWindow().getDecorView());
        dialog.findViewById(R.id.sdk_policy_agree).performClick();
        idle();
        Fragment index = KueRouter.INSTANCE.getCurrentFragment();
        assertTrue(index instanceof IndexFragment);
        assertTrue(index.isVisible());
        assertTrue(LauncherSP.INSTANCE.isAgreed() && InformationCenter.INSTANCE.isActivated());
        // The app's Constants read the same udi the SDK made before consent.
        assertEquals(udi, Constants.Companion.getUDI());
        // the sync after consent wrote the channel back
        assertEquals("official", InformationCenter.INSTANCE.getChannel());
        // and the app's reports carry it from then on
        assertEquals("official", Constants.Companion.getQID());
        if (path != null) {
            // gives Glide a moment to put the template pictures in
            for (int i = 0; i < 20; i++) {
                // The real sleep lets Glide's background loads finish, and idle then delivers
                // their results to the main thread, about two seconds in all.
                Thread.sleep(100);
                idle();
            }
            // The index shot's name comes from replacing ".png" in the given path, so a path
            // without that ending overwrites the dialog shot.
            save(path.replace(".png", "-index.png"), activity.getWindow().getDecorView(), null);
        }

        // turning the phone makes the launcher anew: one index with its three tabs
        activity = controller.recreate().get();
        idle();
        index = KueRouter.INSTANCE.getCurrentFragment();
        assertTrue(index instanceof IndexFragment && index.isVisible());
        // The index view's second child holds one view per tab, so three means the recreate added
        // no tabs twice.
        assertEquals(3, ((ViewGroup) ((ViewGroup) index.requireView()).getChildAt(1)).getChildCount());
        assertTrue(index.getChildFragmentManager().findFragmentByTag("tab0").isVisible());
        // Counts IndexFragment instances across the activity's fragments, so a recreate that
        // restored one and also added a new one fails here.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof IndexFragment).count());
    }

    /** Draws the launcher's window and, centred over it, the dialog's. */
    private static void save(String path, View view, View dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(0x99000000);
            // Centres the dialog: a 1080×1920 window and a 900×600 dialog translate by (90, 660)
            // before drawing.
            canvas.translate((view.getWidth() - dialog.getWidth()) / 2f, (view.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // getAbsoluteFile gives a bare file name a parent directory, so mkdirs is never called on
        // null.
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pushBackForwardWithArguments() {
        MainActivity activity = start();
        KueRouter router = KueRouter.INSTANCE;
        Fragment index = router.getCurrentFragment();
        // Arguments go in as a map and arrive in the page's source field.
        router.push("/qmdr_mine/vip", Map.of("source", 7));
        idle();
        VipFragment vip = (VipFragment) router.getCurrentFragment();
        assertEquals(7, vip.source);
        assertTrue(vip.isVisible() && index.isHidden());

        // Pushing from the VIP page's router and then again from the root router stacks a secret
        // page and a second VIP page above the first.
        vip.getRouter().push("/qmdr_mine/secret", Map.of("url", "about:blank"));
        router.push("/qmdr_mine/vip", Map.of("source", 3));
        idle();
        assertEquals(3, ((VipFragment) router.getCurrentFragment()).source);

        // forward to this path unwinds to the same index instance rather than opening a new page.
        vip.getRouter().forward("/module_camera/camera_index");
        idle();
        assertSame(index, router.getCurrentFragment());
        assertTrue(index.isVisible());
        // the pages above are gone (Glide keeps its own request-manager fragment beside them once the home tab loads pictures)
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> !"com.bumptech.glide.manager".equals(f.getTag())).count());

        router.push("/qmdr_mine/vip", Map.of("source", 4));
        idle();
        activity.onBackPressed();
        idle();
        assertSame(index, router.getCurrentFragment());
        // back with only the index left finishes the activity.
        router.back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openVipPageBranches() {
        FKUtils fk = FKUtils.INSTANCE;
        // With the second argument true the result is 1. With false it is 2 when the third
        // argument is non-zero; for a zero third it is -1 with first argument 1 and 0 with 2.
        assertEquals(1, fk.openVipPage(1, true, 0));
        assertEquals(1, fk.openVipPage(2, true, 3));
        assertEquals(2, fk.openVipPage(1, false, 1));
        assertEquals(2, fk.openVipPage(2, false, 2));
        assertEquals(-1, fk.openVipPage(1, false, 0));
        assertEquals(0, fk.openVipPage(2, false, 0));
    }

    @Test
    public void reportArrivesAtServer() throws Exception {
        start();
        BigDataReportV2Help.INSTANCE.reportOneEvent("md_ma", "ma_f", "", "boom");
        // Waits up to 5000 ms for a received body containing the text.
        String body = ReportStandIn.await("\"msg\":\"boom\"", 5000);
        assertNotNull(body);
        // The body is the failure message, so a mismatch prints what was actually sent.
        assertTrue(body, body.contains("\"act\":\"ma_f\"") && body.contains("\"msg\":\"boom\""));
    }
}
