/*
 * Static entry point for the camera features: template titles and pages, template details, and two
 * image jobs that turn a local photo into a Bitmap, one for a chosen age and one for a cut-out.
 * Each call forwards to CameraApiImpl, so init must run first to create the jobs it uses. Image
 * results come back through an ImageCallback tagged with ACTION_AGE or ACTION_GRAB, so one
 * callback can serve both jobs.
 */
package com.jl.module_camera.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.jl.module_camera.core.data.template.SubTitleInfo;
import com.jl.module_camera.core.data.template.TemplateDetailInfo;
import com.jl.module_camera.core.data.template.TemplateInfo;
import com.jl.module_camera.core.data.template.TitleInfo;
import com.jl.module_camera.core.impl.CameraApiImpl;

import java.util.ArrayList;

public class CameraApi {
    /**
     * These are public and not final, so assigning them changes the action code that later reaches
     * callbacks.
     */
    public static int ACTION_AGE = 1;
    public static int ACTION_GRAB = 2;

    public static void init(Context context) {
        CameraApiImpl.init(context);
    }

    public static ArrayList<TitleInfo> loadTitleList() {
        return CameraApiImpl.loadTitleList();
    }

    public static ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo titleInfo, int pageSize, boolean isUseCache) {
        return CameraApiImpl.loadMainDataWhitPageSize(titleInfo, pageSize, isUseCache);
    }

    public static SubInfo getSubInfos(TemplateInfo info, int origin) {
        return CameraApiImpl.getSubInfos(info, origin);
    }

    public static TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo info) {
        return CameraApiImpl.loadTemplateDetailInfo(info);
    }


    /**
     * The age must be one of the values from getAgeList, 10 to 80 in steps of 10; any other value
     * is reported through onFaile.
     */
    public static void changeAge(String imagePath, int age, ImageCallback callback) {
        CameraApiImpl.changeAge(ACTION_AGE, imagePath, age, callback);
    }

    public static void grab(String imagePath, ImageCallback callback) {
        CameraApiImpl.grab(ACTION_GRAB, imagePath, callback);
    }

    /**
     * Unlike the other methods this is an instance method, so it needs a CameraApi object.
     */
    public ArrayList<Integer> getAgeList() {
        return CameraApiImpl.getAgeList();
    }

    public static abstract class ImageCallback {
        /**
         * errorCode is the server's code; the age job delivers a nonzero code here too, while the
         * cut-out job sends nonzero codes to onFaile instead.
         */
        public abstract void onSuccess(int action, int errorCode, Bitmap bitmap);

        public abstract void onFaile(int action, Throwable throwable);
    }

    public static class SubInfo {
        public ArrayList<SubTitleInfo> subTitleList = new ArrayList<>();
        public ArrayList<TemplateInfo> subTemplateList = new ArrayList<>();
    }
}
