/*
 * getThumb and getThumbNew differ only in the longest-side limit, 1024 or 1280. Both call thumb,
 * which measures each attempt with BitmapHelper.encode in the chosen format.
 */
package com.jl.module_camera.core.utils;

import android.graphics.Bitmap;

/**
 * Upload thumbnails: scaled down (aspect kept) until the longest side fits and the picture, encoded
 * in the given format, stays under MAX_BYTES.
 */
public class CompressHelper {
    private static final int MAX_SIDE = 1024;
    private static final int MAX_SIDE_NEW = 1280;
    private static final int MAX_BYTES = 2 * 1024 * 1024;

    public static Bitmap getThumb(Bitmap src) {
        return getThumb(src, Bitmap.CompressFormat.PNG);
    }

    public static Bitmap getThumb(Bitmap src, Bitmap.CompressFormat format) {
        return thumb(src, format, MAX_SIDE);
    }

    public static Bitmap getThumbNew(Bitmap src, Bitmap.CompressFormat format) {
        return thumb(src, format, MAX_SIDE_NEW);
    }

    private static Bitmap thumb(Bitmap src, Bitmap.CompressFormat format, int maxSide) {
        Bitmap out = src;
        // Example: a 4000x3000 photo with a limit of 1024 gets scale 1024/4000 = 0.256, which
        // gives 1024x768. A smaller picture keeps scale 1 and is first tried unscaled.
        float scale = Math.min(1f, (float) maxSide / Math.max(src.getWidth(), src.getHeight()));
        while (true) {
            if (scale < 1f) {
                // Each round scales from src, not from the previous result, so detail isn't lost
                // step by step. The Math.max(1, …) calls keep both sides at least 1 pixel.
                out = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                        Math.max(1, Math.round(src.getHeight() * scale)), true);
            }
            // The 64-pixel width floor ends the loop even when the byte limit can't be reached.
            // The result may then still be larger than MAX_BYTES.
            if (BitmapHelper.encode(out, format).length <= MAX_BYTES || out.getWidth() <= 64) {
                return out;
            }
            // Each retry shrinks both sides by a fifth. Continuing the example, scale 0.2048 gives
            // 819x614.
            scale *= 0.8f;
        }
    }
}
