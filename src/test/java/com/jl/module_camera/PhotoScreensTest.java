/*
 * Drives the camera module's screens end to end under Robolectric: each test starts MainActivity
 * with permissions and consent set, takes the IndexFragment the router reports, and then clicks
 * through tabs, lists, picker sheets and routed pages, asserting on adapter data, route tags and
 * views. Actions post their work to the paused main looper, so idle(), waitUntil() or settle()
 * must run before a check reads the result. Answers from background threads arrive only while
 * waitUntil or settle keep pumping the looper. Private listener fields and the picker's static
 * result listener are reached through reflection in place of gestures and the real gallery.
 */
package com.jl.module_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jl.module_camera.core.data.template.TemplateInfo;
import com.jl.module_camera.core.data.template.TitleInfo;
import com.jl.module_camera.core.impl.CameraApiImpl;
import com.jl.module_camera.funnypic.picselecter.PicTypeForSelectButtonDialog;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.veltalin.layeredimageview.LayeredImageViewContainer;
import com.android.sdk.ent.utils.LauncherSP;
import com.zm.common.router.KueRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.IndexFragment;
import app.MainActivity;
import configs.Constants;
import standin.BusinessStandIn;
import standin.StandInTest;

/**
 * NATIVE graphics gives bitmaps real pixels, which photo() needs to write its PNGs and the age
 * test needs for its pixel check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest extends StandInTest {
    /**
     * Singleton router shared by every step; routes and the current fragment are always read
     * through it.
     */
    private final KueRouter router = KueRouter.INSTANCE;
    /**
     * Set by start() once launch has settled; tab() selects pages through it.
     */
    private IndexFragment index;

    /**
     * Permissions and consent are set before the activity is built so that the launch path sees
     * them, and idle() runs the posted launch work before the current fragment is read.
     */
    @Before
    public void start() {
        BusinessStandIn.reset();
        // Every test starts as a non-VIP user, which the save-needs-VIP and no-uses-left checks
        // depend on.
        Constants.Companion.setVip(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LauncherSP.INSTANCE.setAgreed(true); // the user agreed to the privacy policy at the first start
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        index = (IndexFragment) router.getCurrentFragment();
    }

    /** The index's tab [i], chosen as its tab button does. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(int i) {
        // Idling after select lets the child transaction commit, so the lookup by the tag "tab"
        // plus i finds the page; the unchecked cast fails at the call site if the type is wrong.
        index.select(i);
        idle();
        return (T) index.getChildFragmentManager().findFragmentByTag("tab" + i);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 20 seconds of wall time. Each round advances the looper clock by 100 ms to
     * run due tasks and sleeps 20 ms so background threads can post; the final assert checks once
     * more and reports what on timeout.
     */
    private static void waitUntil(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, cond.getAsBoolean());
    }

    /**
     * A route is read as the current fragment's tag, so it matches only when the router tags
     * pushed fragments with their path; it is null when no fragment is shown.
     */
    private String currentRoute() {
        Fragment f = router.getCurrentFragment();
        return f == null ? null : f.getTag();
    }

    private static RecyclerView view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> data(RecyclerView rv) {
        // Assumes the adapter is a BaseQuickAdapter; the element type is unchecked and is fixed by
        // the caller's cast.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).getData();
    }

    private static void clickItem(RecyclerView rv, int position) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        // Calls the registered item listener directly, so the row need not be laid out or visible.
        adapter.getOnItemClickListener().onItemClick(adapter, rv, position);
    }

    private static PicTypeForSelectButtonDialog latestSheet() {
        // Null when no dialog has been shown or the newest one is of another type.
        return ShadowDialog.getLatestDialog() instanceof PicTypeForSelectButtonDialog
                ? (PicTypeForSelectButtonDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * A sheet counts only if it differs from the one captured before the action, so a sheet left
     * from an earlier step cannot satisfy a wait; pass null when none existed before.
     */
    private static boolean sheetShown(PicTypeForSelectButtonDialog before) {
        PicTypeForSelectButtonDialog now = latestSheet();
        return now != null && now != before && now.isShowing();
    }

    /** The user takes the gallery in the sheet; the picker answers through the code's own listener. */
    private static void pickFromGallery(File file) throws Exception {
        // Clearing the static listener first lets the wait below tell that this click opened the
        // gallery.
        PictureSelectionConfig.listener = null;
        java.lang.reflect.Field last = Class.forName("com.luck.picture.lib.tools.DoubleUtils").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The static click timestamp is zeroed so that an earlier click's timestamp cannot affect
        // this one.
        last.setLong(null, 0L);
        latestSheet().findViewById(R.id.dialog_choose_pic_ll).performClick();
        waitUntil("gallery opened", () -> PictureSelectionConfig.listener != null);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressPath(file.getPath());
        // One LocalMedia whose path and compress path both point at the file is handed to the
        // listener the code registered.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        idle();
    }

    /** A 60x60 photo of one colour with a square of another in its middle. */
    private static File photo(String name, int bg, int fg) throws IOException {
        // 60x60 picture: the background fills it all and the foreground fills the square from 20
        // to 40 on both axes, so the same colour twice gives a uniform picture. An existing file
        // with the same name is overwritten.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(bg);
        Paint paint = new Paint();
        paint.setColor(fg);
        new Canvas(b).drawRect(20, 20, 40, 40, paint);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void tabSwitchShowsItsListAndLoadMoreAppends() throws Exception {
        HomeFragment home = tab(0);
        HomeListFragment shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("精选", shown.getMTitleInfo().getTitle());
        // The first page of the first category holds 10 templates.
        assertEquals(10, view(shown, R.id.rv_template_gallery).getAdapter().getItemCount());

        SmartRefreshLayout refresh = shown.requireView().findViewById(R.id.smartRefreshLayout);
        // The private load-more listener is called directly, which triggers the next-page load
        // without a drag gesture.
        java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        f.setAccessible(true);
        ((OnLoadMoreListener) f.get(refresh)).onLoadMore(refresh);
        idle();
        List<TemplateInfo> items = data(view(shown, R.id.rv_template_gallery));
        // One load-more gives 12 rows with 12 distinct names, so the next page was appended
        // without duplicates.
        assertEquals(12, items.size());
        assertEquals(12, items.stream().map(TemplateInfo::getTemplateName).distinct().count());

        clickItem(view(home, R.id.rv_template_kind), 1);
        idle();
        // Looked up again because switching category puts a new fragment in the container.
        shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("证件照", shown.getMTitleInfo().getTitle());
        List<TemplateInfo> idPhotos = data(view(shown, R.id.rv_template_gallery));
        assertEquals(3, idPhotos.size());
        assertTrue(idPhotos.stream().allMatch(t -> t.getTitle().equals("证件照")));

        // the first tab's page again: its view is made anew and lists its templates again
        clickItem(view(home, R.id.rv_template_kind), 0);
        idle();
        shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("精选", shown.getMTitleInfo().getTitle());
        assertEquals(10, view(shown, R.id.rv_template_gallery).getAdapter().getItemCount());
    }

    @Test
    public void itemOpensPickerWhileUsesLastElseVipPageAndPickedPhotoReachesCutout() throws Exception {
        HomeFragment home = tab(0);
        HomeListFragment shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView rv = view(shown, R.id.rv_template_gallery);
        // The template at row 3 is kept so that the check below can find it in the cut-out page's
        // arguments.
        TemplateInfo template = (TemplateInfo) data(rv).get(3);

        clickItem(rv, 3);
        // Null as before: any showing sheet counts, since none has been shown yet.
        waitUntil("picker sheet shown", () -> sheetShown(null));
        pickFromGallery(photo("person.png", Color.WHITE, Color.BLUE));
        assertEquals("/qmdr_mine/cutout_img", currentRoute());
        assertEquals(template.getTemplateName(),
                ((TemplateInfo) router.getCurrentFragment().requireArguments().getSerializable("templateInfo")).getTemplateName());
        assertTrue(router.getCurrentFragment().requireArguments().getString("imgLocalPath").endsWith("person.png"));
        // the cut-out person is laid on the template; save shows the saved picture
        Fragment cutout = router.getCurrentFragment();
        LayeredImageViewContainer layers = cutout.requireView().findViewById(R.id.layered_container);
        // The cut-out runs asynchronously and is done once the container holds exactly one role
        // and a background bitmap.
        waitUntil("person cut out", () -> layers.getRoles().length == 1 && layers.getBackgroundBitmap() != null);
        cutout.requireView().findViewById(R.id.iv_save).performClick();
        idle();
        assertEquals("/qmdr_mine/save_img", currentRoute());
        assertTrue(((ImageView) router.getCurrentFragment().requireView().findViewById(R.id.iv_result)).getDrawable() != null);
        // Two backs leave the save page and then the cut-out page, returning to the home list with
        // rv still valid.
        router.back();
        router.back();
        idle();

        // the server counts the trial uses down: one left, then none
        PicTypeForSelectButtonDialog first = latestSheet();
        clickItem(rv, 0);
        waitUntil("last use: picker", () -> sheetShown(first));
        latestSheet().dismiss();
        clickItem(rv, 0);
        waitUntil("no uses left: VIP page", () -> "/qmdr_mine/vip".equals(currentRoute()));
    }

    @Test
    public void changeAgeShowsServerResultSaveNeedsVipAndFailureOffersRetry() throws Exception {
        // Play → age guide (older) → limit → picker → change_age with the picked photo
        PlayFragment play = tab(1);
        play.requireView().findViewById(R.id.cl_get_old).performClick();
        idle();
        assertEquals("/qmdr_mine/age_guide", currentRoute());
        router.getCurrentFragment().requireView().findViewById(R.id.btn_goon_make).performClick();
        waitUntil("picker sheet shown", () -> sheetShown(null));
        File face = photo("face.png", Color.rgb(200, 40, 40), Color.rgb(200, 40, 40));
        pickFromGallery(face);
        assertEquals("/qmdr_mine/change_age", currentRoute());
        ChangeAgeFragment changeAge = (ChangeAgeFragment) router.getCurrentFragment();
        // The entry reached from cl_get_old passes type 1; that type lists 80 first, while type 2
        // lists 10 first.
        assertEquals(face.getPath(), changeAge.path);
        assertEquals(1, changeAge.type);

        RecyclerView ages = view(changeAge, R.id.rv_age_list);
        assertEquals(80, ((ChangeAgeFragment.AgeInfo) data(ages).get(0)).getAge());
        clickItem(ages, 0);
        View loading = changeAge.requireView().findViewById(R.id.rel_loading_anim);
        // Checked before any idle, so the loading view must turn visible synchronously inside the
        // click.
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitUntil("result shown", () -> changeAge.getMResultBitmap() != null);
        assertEquals(View.GONE, loading.getVisibility());
        ImageView result = changeAge.requireView().findViewById(R.id.iv_result);
        // Pixel (5,5) lies outside the 20 to 40 square; the face photo is uniform red anyway, so
        // red and blue within 2 of each other show the colour changed.
        int p = ((BitmapDrawable) result.getDrawable()).getBitmap().getPixel(5, 5);
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - Color.blue(p)) <= 2); // red made grey by the server

        changeAge.requireView().findViewById(R.id.iv_save).performClick();
        idle();
        // A non-VIP save routes to the VIP page instead of saving.
        assertEquals("/qmdr_mine/vip", currentRoute());
        router.back();
        idle();

        // a picked file that is no picture: the change fails and the error view offers a new pick
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> args = new HashMap<>();
        args.put("path", broken.getPath());
        args.put("type", 2);
        // Pushed directly with a path and type map, skipping the guide, so the broken file reaches
        // the change request.
        router.push("/qmdr_mine/change_age", args);
        idle();
        ChangeAgeFragment failing = (ChangeAgeFragment) router.getCurrentFragment();
        RecyclerView young = view(failing, R.id.rv_age_list);
        assertEquals(10, ((ChangeAgeFragment.AgeInfo) data(young).get(0)).getAge());
        clickItem(young, 1);
        View error = failing.requireView().findViewById(R.id.ll_person_error);
        waitUntil("error view shown", () -> error.getVisibility() == View.VISIBLE);
        // On failure the loading view must be hidden again, not only the error shown.
        assertEquals(View.GONE, failing.requireView().findViewById(R.id.rel_loading_anim).getVisibility());
        PicTypeForSelectButtonDialog before = latestSheet();
        failing.requireView().findViewById(R.id.btn_retry_verify).performClick();
        idle();
        // Retry must open a new sheet and hide the error view in the same click.
        assertTrue(sheetShown(before));
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Lets the main looper run for a while, so that answers still under way arrive. */
    private static void settle() throws InterruptedException {
        // Advances the looper clock by 2 seconds in 20 steps, sleeping 50 ms each, with no stop
        // condition; used where a test checks that nothing goes wrong.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void loadMoreShowsTheNewRowsAndRefreshShowsTheFirstPageAgain() throws Exception {
        HomeFragment home = tab(0);
        HomeListFragment shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView rv = view(shown, R.id.rv_template_gallery);
        SmartRefreshLayout refresh = shown.requireView().findViewById(R.id.smartRefreshLayout);
        java.lang.reflect.Field more = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        java.lang.reflect.Field again = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        more.setAccessible(true);
        again.setAccessible(true);
        ((OnLoadMoreListener) more.get(refresh)).onLoadMore(refresh);
        idle();
        // Scrolling far down binds position 11, the last of the 12 rows, so the appended rows are
        // really shown.
        rv.scrollBy(0, 100000);
        assertNotNull(rv.findViewHolderForAdapterPosition(11));
        rv.scrollBy(0, -100000); // back at the top, the user pulls to refresh and scrolls down
        ((OnRefreshListener) again.get(refresh)).onRefresh(refresh);
        rv.scrollBy(0, 100000);
        assertEquals(9, ((GridLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void leavingBeforeTheUserLimitAnswersOpensNoPicker() throws Exception {
        List<Throwable> crashes = new java.util.ArrayList<>(); // what would end the app
        // Anything thrown to this thread's uncaught handler is collected instead of ending the
        // run; finally clears the handler so later tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // home list: a template, then another category before the limit answers
            HomeFragment home = tab(0);
            HomeListFragment shown = (HomeListFragment) home.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            // No idle between these clicks, so the limit request for the template is still pending
            // when the category changes.
            clickItem(view(shown, R.id.rv_template_gallery), 0);
            clickItem(view(home, R.id.rv_template_kind), 1);
            // age guide: continue, then back
            PlayFragment play = tab(1);
            play.requireView().findViewById(R.id.cl_get_old).performClick();
            idle();
            router.getCurrentFragment().requireView().findViewById(R.id.btn_goon_make).performClick();
            // Back at once after continue, so the guide is gone before its request answers.
            router.back();
            // play: the ID photo, then the page goes
            play.requireView().findViewById(R.id.btn_certificate).performClick();
            Thread.sleep(100); // a moment later; the answer waits for the main thread
            // commitNow removes the page at once, before the looper runs the answer waiting for
            // it.
            index.getChildFragmentManager().beginTransaction().remove(play).commitNow();
            settle();
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Passes only if no late answer threw and the newest dialog is not a picker sheet.
        assertEquals(Collections.emptyList(), crashes);
        assertNull(latestSheet());
    }

    @Test
    public void changeAgeLeftWhileTheRequestRunsTakesItsAnswerQuietly() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("path", photo("left.png", Color.GREEN, Color.GREEN).getPath());
        args.put("type", 1);
        // The base URL is static and shared by all tests, so it is restored in finally.
        String server = CameraApiImpl.BASE_URL;
        try {
            String[] bases = {server, "http://127.0.0.1:1"}; // the answer, then a failed request
            // age is both the round and the list row: round 0 clicks row 0 against the server,
            // round 1 clicks row 1 against an address where the request fails.
            for (int age = 0; age < 2; age++) {
                CameraApiImpl.BASE_URL = bases[age];
                router.push("/qmdr_mine/change_age", args);
                idle();
                clickItem(view(router.getCurrentFragment(), R.id.rv_age_list), age);
                // Going back right after the click leaves the page before the answer; settle then
                // lets that answer arrive.
                router.back();
                settle();
            }
        } finally {
            CameraApiImpl.BASE_URL = server;
        }
        // After both rounds the router must be back at the index, so neither late answer navigated
        // anywhere.
        assertTrue(router.getCurrentFragment() instanceof IndexFragment);
    }

    @Test
    public void homeListIsMadeAgainWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeListFragment(new TitleInfo(0, "精选"))).commitNow();
        host.recreate();
        // Recreating makes the FragmentManager rebuild the fragment from saved state through its
        // fragment factory, not through that constructor; the check passes only if this succeeds
        // and yields a HomeListFragment.
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof HomeListFragment);
    }
}
