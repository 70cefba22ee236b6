/*
 * Static backend behind CameraApi. It holds one ImageJob for template data and one CameraJob for
 * the image jobs, and init sets both. Template calls pass straight to ImageJob. changeAge and grab
 * first run dataCheck, which needs a callback, a stored token and an existing image file, and they
 * report any failure through the callback before a job starts. Calls made before init find both
 * job fields still null.
 */
package com.jl.module_camera.core.impl;

import android.content.Context;
import android.text.TextUtils;

import com.jl.module_camera.core.CameraApi;
import com.jl.module_camera.core.data.template.TemplateDetailInfo;
import com.jl.module_camera.core.data.template.TemplateInfo;
import com.jl.module_camera.core.data.template.TitleInfo;
import com.jl.module_camera.core.utils.CMLog;
import com.zm.common.BaseApplication;

import configs.TokenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CameraApiImpl {
    /**
     * Read once when the class loads; the static block then removes a single trailing slash, so a
     * value like base/ becomes base, and base// keeps one slash.
     */
    public static String BASE_URL = configs.ServerConfig.getBaseUrl();
    private static final String ERROR_MSG_TOKEN_IS_NULL = "token is null";
    private static final String ERROR_MSG_PATH_INVAILD = "image path is null or file not exists";
    private static final String ERROR_MSG_AGE_INVAILD = "age is invaild";
    private static final int AGE_10 = 10;
    private static final int AGE_20 = 20;
    private static final int AGE_30 = 30;
    private static final int AGE_40 = 40;
    private static final int AGE_50 = 50;
    private static final int AGE_60 = 60;
    private static final int AGE_70 = 70;
    private static final int AGE_80 = 80;
    /**
     * The only ages changeAge accepts; getAgeList hands out this same list object rather than a
     * copy, so changes made through it change what changeAge accepts.
     */
    private static ArrayList<Integer> ageList = new ArrayList<>(Arrays.asList(AGE_10, AGE_20, AGE_30, AGE_40, AGE_50, AGE_60, AGE_70, AGE_80));
    private static ImageJob imageJob ;
    private static CameraJob cameraJob;

    static {

        // Runs during class loading, so BaseApplication's app must already exist when this class
        // is first used.
        CMLog.doDebug(BaseApplication.Companion.getApp());

        if (BASE_URL.endsWith("/")) {
            BASE_URL = BASE_URL.substring(0, BASE_URL.length() - 1);
        }
    }

    public static void init(Context context) {
        imageJob = ImageJob.getInstance(context);
        cameraJob = new CameraJob(context);
    }

    public static ArrayList<TitleInfo> loadTitleList() {
        return imageJob.loadTitleList();
    }

    public static ArrayList<TemplateInfo> loadMainDataWhitPageSize(TitleInfo titleInfo, int pageSize, boolean isUseCache) {
        return imageJob.loadMainDataWhitPageSize(titleInfo, pageSize, isUseCache);
    }

    public static CameraApi.SubInfo getSubInfos(TemplateInfo info, int origin){
        return imageJob.getSubInfos(info,origin);
    }

    public static TemplateDetailInfo loadTemplateDetailInfo(TemplateInfo info) {
        return imageJob.loadTemplateDetailInfo(info);
    }

    public static void changeAge(int action, String imagePath, int age, CameraApi.ImageCallback callback) {
        if (!dataCheck(action, imagePath, callback)) {
            return;
        }
        // Checked after dataCheck, so a missing token or file is reported before a bad age; with
        // boxed Integers, 20 passes and 25 fails.
        if (!ageList.contains(age)) {
            callback.onFaile(action, createThrowable(ERROR_MSG_AGE_INVAILD + " age:" + age));
            return;
        }
        cameraJob.changeAge(action, imagePath, age, callback);
    }

    public static void grab(int action, String imagePath, CameraApi.ImageCallback callback) {
        if (!dataCheck(action, imagePath, callback)) {
            return;
        }
        cameraJob.grab(action, imagePath, callback);
    }

    /**
     * Checks run in the order callback, token, path, and stop at the first failure. With a null
     * callback there is nothing to report to, so it only prints to stderr and returns false. Every
     * later failure goes to onFaile with a Throwable that names the cause.
     */
    private static boolean dataCheck(int action, String imagePath, CameraApi.ImageCallback callback) {
        if (null == callback) {
            System.err.println(action + " " + "AgeImageCallback is null");
            return false;
        }
        if (TextUtils.isEmpty(TokenHelper.INSTANCE.getToken(BaseApplication.Companion.getApp()))) {
            callback.onFaile(action, createThrowable(ERROR_MSG_TOKEN_IS_NULL));
            return false;
        }
        if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists()) {
            callback.onFaile(action, createThrowable(ERROR_MSG_PATH_INVAILD + " imagePath:" + imagePath));
            return false;
        }
        return true;
    }

    public static ArrayList<Integer> getAgeList() {
        return ageList;
    }

    /**
     * Makes a plain Throwable rather than an Exception; CameraJob also uses it to wrap network
     * error codes and messages.
     */
    public static Throwable createThrowable(String msg) {
        return new Throwable(msg);
    }

}
