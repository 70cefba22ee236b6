/*
 * Converts between Bitmaps, image files and base64 text. Encoding compresses into memory at
 * quality 90 and base64-encodes the bytes on a single line. Decoding reverses those steps.
 */
package com.jl.module_camera.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {
    public static Bitmap getBitmap(String path) {
        // decodeFile returns null when the path can't be decoded as an image.
        return BitmapFactory.decodeFile(path);
    }

    /** PNG, base64. */
    public static String bitmapToBase64String(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static String bitmapToBase64StringForJPEG(Bitmap bitmap) {
        return toBase64(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /** null for empty or undecodable data. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        // DEFAULT accepts input with or without line breaks, including the NO_WRAP text made
        // below.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Package-private so that CompressHelper can measure the encoded size. PNG is lossless and
     * ignores the quality of 90.
     */
    static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    private static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
        // NO_WRAP keeps the text on one line, so it fits into a JSON string value as it is.
        return Base64.encodeToString(encode(bitmap, format), Base64.NO_WRAP);
    }
}
