/*
 * Keeps one process-wide instance over the camera_cache preferences file. Age results use the key
 * age_<md5>_<age> and cut-out results use grab_<md5>. Each value is the info's toJson text, read
 * back through dataToAgeInfo or dataToGrabInfo.
 */
package com.jl.module_camera.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jl.module_camera.core.data.AgeInfo;
import com.jl.module_camera.core.data.GrabInfo;

/**
 * Age and cut-out results kept in SharedPreferences, keyed by the image's MD5 (and the age).
 * Only results that carry an image are kept.
 */
public class SpCache {
    private static SpCache instance;
    private final SharedPreferences sp;

    private SpCache(Context context) {
        // The application context is used, so the singleton never keeps an activity alive.
        sp = context.getApplicationContext().getSharedPreferences("camera_cache", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two first calls can't build two instances. The context passed on the
     * first call is the one kept.
     */
    public static synchronized SpCache getInstance(Context context) {
        if (instance == null) {
            instance = new SpCache(context);
        }
        return instance;
    }

    public AgeInfo getAgeImageCache(String md5, int age) {
        // A missing key reads as "", which is passed on to AgeInfo.dataToAgeInfo. Example: md5
        // "ab12" with age 60 reads the key age_ab12_60.
        return AgeInfo.dataToAgeInfo(sp.getString("age_" + md5 + "_" + age, ""));
    }

    public void addAgeImageCache(String md5, AgeInfo info) {
        if (!TextUtils.isEmpty(info.getResultImage())) {
            // The key takes its age from info.getAge(), so a later read finds the entry only with
            // that same age. apply writes in the background and returns at once.
            sp.edit().putString("age_" + md5 + "_" + info.getAge(), info.toJson()).apply();
        }
    }

    public GrabInfo getGrabImageCache(String md5) {
        return GrabInfo.dataToGrabInfo(sp.getString("grab_" + md5, ""));
    }

    public void addGrabImageCache(String md5, GrabInfo info) {
        if (!TextUtils.isEmpty(info.getResultImage())) {
            sp.edit().putString("grab_" + md5, info.toJson()).apply();
        }
    }
}
