/*
 * Exercises CameraApi against the server that StandInServer starts. It covers title and template
 * paging, the age-change call and the cut-out call. Callback calls report into a Result. await
 * keeps running the main looper and sleeping until one of the callback methods has marked that
 * Result done. Test pictures are drawn by picture into the app's cache directory, so every call
 * reads a real file of a known layout.
 */
package com.jl.module_camera.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.jl.module_camera.core.data.template.TemplateInfo;
import com.jl.module_camera.core.data.template.TitleInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraApiTest {
    @BeforeClass
    public static void server() throws IOException {
        // Starts the server once for the whole class; every CameraApi call below depends on its
        // answers.
        StandInServer.start();
    }

    @Test
    public void titlesAndPagesLoadAndLoadMorePagesOn() {
        List<TitleInfo> titles = CameraApi.loadTitleList();
        assertEquals("精选", titles.get(0).getTitle());
        TitleInfo featured = titles.get(0);
        // With refresh true, paging restarts at the first page; with false it asks for the page
        // after the last one returned. The featured title holds 12 templates, so the calls give
        // 10, then 2, then none.
        List<TemplateInfo> first = CameraApi.loadMainDataWhitPageSize(featured, 10, true);
        List<TemplateInfo> more = CameraApi.loadMainDataWhitPageSize(featured, 10, false);
        assertEquals(10, first.size());
        assertEquals(2, more.size());
        assertTrue(CameraApi.loadMainDataWhitPageSize(featured, 10, false).isEmpty());
        // refresh starts again; another TitleInfo (PlayFragment's) pages on its own
        assertEquals(first.get(0).getTemplateName(), CameraApi.loadMainDataWhitPageSize(featured, 10, true).get(0).getTemplateName());
        // A fresh TitleInfo keeps its own paging, so even with refresh false it gets its first
        // page. With page size 1, that page is its first template.
        TemplateInfo idPhoto = CameraApi.loadMainDataWhitPageSize(new TitleInfo(0, "证件照"), 1, false).get(0);
        assertEquals("浅蓝证件照", idPhoto.getTemplateName());
        assertNotNull(CameraApi.loadTemplateDetailInfo(idPhoto));
    }

    @Test
    public void changeAgeChecksInOrderThenServerThenCache() throws Exception {
        Result r = new Result();
        String missing = RuntimeEnvironment.getApplication().getCacheDir() + "/missing.png";
        // The file check comes before the age check: a missing file fails with the path message
        // even though 35 is also refused below.
        CameraApi.changeAge(missing, 35, r);
        assertTrue(r.error.getMessage(), r.error.getMessage().startsWith("image path is null or file not exists"));
        File pic = picture("face.png", Color.rgb(210, 40, 40), Color.rgb(210, 40, 40), Bitmap.CompressFormat.PNG);
        r = new Result();
        // An existing file with age 35 fails before any request, so no wait is needed before
        // reading the error.
        CameraApi.changeAge(pic.getPath(), 35, r);
        assertEquals("age is invaild age:35", r.error.getMessage());

        r = new Result();
        CameraApi.changeAge(pic.getPath(), 80, r);
        // Age 80 passes both checks and goes to the server, so the answer only comes by awaiting.
        await(r);
        assertEquals(String.valueOf(r.error), 0, r.code);
        int p = r.bitmap.getPixel(5, 5);   // red faded to a dark grey by the server
        // Red 210 and blue 40 both end near 73, so the colour was greyed and not just darkened; 2
        // per channel is the allowed spread.
        assertTrue(Integer.toHexString(p), Math.abs(Color.red(p) - 73) <= 2 && Math.abs(Color.blue(p) - 73) <= 2);

        // The copy has the same bytes under another name. The answer is set before changeAge
        // returns, so the cache does not key on the path alone, and it gives back the earlier
        // result's pixels.
        File same = new File(pic.getParent(), "copy.png");
        Files.copy(pic.toPath(), same.toPath());
        r = new Result();
        CameraApi.changeAge(same.getPath(), 80, r);
        assertTrue("cache answers at once", r.done);
        assertEquals(Color.red(p), Color.red(r.bitmap.getPixel(5, 5)));
    }

    @Test
    public void grabCutsOutThePersonOrReportsTheServerError() throws Exception {
        Result r = new Result();
        // This is a white picture with a blue square at 20..40. The corner (2, 2) must come back
        // fully transparent and the square's middle (30, 30) fully opaque.
        CameraApi.grab(picture("jpeg_person.jpg", Color.WHITE, Color.BLUE, Bitmap.CompressFormat.JPEG).getPath(), r);
        await(r);
        assertEquals(String.valueOf(r.error), 0, r.code);
        assertEquals(0, Color.alpha(r.bitmap.getPixel(2, 2)));
        assertEquals(255, Color.alpha(r.bitmap.getPixel(30, 30)));

        r = new Result();
        // A uniformly green picture gets a failure whose message starts with the server's error
        // code.
        CameraApi.grab(picture("plain.png", Color.GREEN, Color.GREEN, Bitmap.CompressFormat.PNG).getPath(), r);
        await(r);
        assertTrue(r.error.getMessage(), r.error.getMessage().startsWith("errCode:40003"));
    }

    /** A 60x60 picture of one colour with a 20x20 square of another in its middle. */
    private static File picture(String name, int bg, int fg, Bitmap.CompressFormat format) throws IOException {
        // The square covers pixels 20 to 39 on both axes, so (30, 30) lies inside it and (2, 2)
        // and (5, 5) lie outside.
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(bg);
        Paint paint = new Paint();
        paint.setColor(fg);
        c.drawRect(20, 20, 40, 40, paint);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 keeps JPEG loss small; PNG compression ignores the quality value.
            b.compress(format, 100, out);
        }
        return f;
    }

    private static void await(Result r) throws InterruptedException {
        // Gives up after 30 seconds; the final assertion then fails instead of the test hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!r.done && System.currentTimeMillis() < end) {
            // Idles the main looper so that anything CameraApi posted there runs, then sleeps to
            // let background work go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("answer arrived", r.done);
    }

    private static class Result extends CameraApi.ImageCallback {
        boolean done;
        /**
         * Stays -1 unless onSuccess stores a code, so a failed call can never pass an assertion
         * that expects 0.
         */
        int code = -1;
        Bitmap bitmap;
        Throwable error;

        @Override
        public void onSuccess(int action, int errorCode, Bitmap bitmap) {
            // done is set on both paths, so await also ends when the call fails.
            done = true;
            code = errorCode;
            this.bitmap = bitmap;
        }

        @Override
        public void onFaile(int action, Throwable throwable) {
            done = true;
            error = throwable;
        }
    }
}
