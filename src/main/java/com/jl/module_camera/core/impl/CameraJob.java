/*
 * Runs the age-change and cut-out jobs, with a cache in front of the server. Each job keys the
 * cache by the MD5 of the image file, and the age job adds the age. A cache hit decodes the stored
 * base64 image and calls onSuccess at once with code 0. A miss scales the picture down, encodes it
 * as base64, sends it through ReqImpl, parses the reply, caches it when the server's code is 0 and
 * decodes the image for the callback. Errors thrown while building or sending the request also
 * reach onFaile.
 */
package com.jl.module_camera.core.impl;

import android.content.Context;
import android.graphics.Bitmap;

import com.cp.sdk.common.network.HttpResponse;
import com.jl.module_camera.core.CameraApi;
import com.jl.module_camera.core.data.AgeInfo;
import com.jl.module_camera.core.data.GrabInfo;
import com.jl.module_camera.core.req.ReqImpl;
import com.jl.module_camera.core.req.respone.AgeResp;
import com.jl.module_camera.core.req.respone.GrabResp;
import com.jl.module_camera.core.utils.BitmapHelper;
import com.jl.module_camera.core.utils.CMLog;
import com.jl.module_camera.core.utils.CompressHelper;
import com.jl.module_camera.core.utils.Data;
import com.jl.module_camera.core.utils.SpCache;

import java.io.File;

public class CameraJob {
    private Context context;
    private SpCache spCache;
    private boolean isUseCache = false;

    public CameraJob(Context context) {
        this.context = context;
        spCache = SpCache.getInstance(context);
    }

    public void changeAge(int action, String imagePath, int age, CameraApi.ImageCallback callback) {
        // The file's hash is the cache key, and together with the age it lets one picture hold a
        // separate cached result for each accepted age.
        String imageMD5 = Data.MD5(new File(imagePath));
        AgeInfo ageInfo = spCache.getAgeImageCache(imageMD5, age);
        if (ageInfo != null) {
            // A cache hit calls back right away on the calling thread, while a miss calls back
            // later from the HttpResponse callbacks.
            callback.onSuccess(action, 0, BitmapHelper.base64ToBitmap(ageInfo.getResultImage()));
        } else {
            try {
                // Paths containing "jpeg" anywhere, not only as an extension, go through
                // getThumbNew with JPEG compression and the JPEG base64 encoder; every other path,
                // ".jpg" files included, uses getThumb and the default encoder.
                String upFileBase64 = imagePath.contains("jpeg") ? BitmapHelper.bitmapToBase64StringForJPEG(CompressHelper.getThumbNew(BitmapHelper.getBitmap(imagePath), Bitmap.CompressFormat.JPEG)) : BitmapHelper.bitmapToBase64String(CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath)));
                new ReqImpl().reqAge(age, upFileBase64, new HttpResponse() {
                    @Override
                    public void onResponseStreamInUI(byte[] bytes) {
                        CMLog.show("年龄返回：" + new String(bytes));
                        try {
                            AgeResp resp = new AgeResp(new String(bytes));
                            AgeInfo ageInfo = resp.toInfo();
                            // The age comes from the request, not the response, before the entry
                            // is cached. Only error code 0 is cached; other codes reach onSuccess
                            // with the server's code and are asked again next time.
                            ageInfo.setAge(age);
                            if (resp.getErrorCode() == 0) {
                                spCache.addAgeImageCache(imageMD5, ageInfo);
                            }
                            callback.onSuccess(action, resp.getErrorCode(), BitmapHelper.base64ToBitmap(ageInfo.getResultImage()));
                        } catch (Throwable throwable) {
                            CMLog.showStackTrace(throwable);
                            callback.onFaile(action, throwable);
                        }
                    }

                    @Override
                    public void onExctionInUI(int code, String message) {
                        // Transport failures carry the HTTP layer's code and message, formatted as
                        // errCode:<code> errMsg:<message>.
                        callback.onFaile(action, CameraApiImpl.createThrowable("errCode:" + code + " errMsg:" + message));
                    }
                });
            } catch (Throwable throwable) {
                CMLog.showStackTrace(throwable);
                callback.onFaile(action, throwable);
            }
        }
    }

    public void grab(int action, String imagePath, CameraApi.ImageCallback callback) {
        String imageMD5 = Data.MD5(new File(imagePath));
        // Keyed by the file hash alone, since a cut-out takes no further parameters.
        GrabInfo grabInfo = spCache.getGrabImageCache(imageMD5);
        if (grabInfo != null) {
            callback.onSuccess(action, 0, BitmapHelper.base64ToBitmap(grabInfo.getResultImage()));
        } else {
            try {
                String upFileBase64 = imagePath.contains("jpeg") ? BitmapHelper.bitmapToBase64StringForJPEG(CompressHelper.getThumbNew(BitmapHelper.getBitmap(imagePath), Bitmap.CompressFormat.JPEG)) : BitmapHelper.bitmapToBase64String(CompressHelper.getThumb(BitmapHelper.getBitmap(imagePath)));
                new ReqImpl().reqGrab(upFileBase64, new HttpResponse() {
                    @Override
                    public void onResponseStreamInUI(byte[] bytes) {
                        try {
                            CMLog.show("抠图返回：" + new String(bytes));
                            GrabResp resp = new GrabResp(new String(bytes));
                            // Unlike changeAge, a nonzero code counts as a failure here: nothing
                            // is cached, and onFaile gets the server's code and message.
                            if (resp.getErrorCode() == 0) {
                                GrabInfo grabInfo = resp.toInfo();
                                spCache.addGrabImageCache(imageMD5, grabInfo);
                                callback.onSuccess(action, resp.getErrorCode(), BitmapHelper.base64ToBitmap(grabInfo.getResultImage()));
                            } else {
                                callback.onFaile(action, CameraApiImpl.createThrowable("errCode:" + resp.getErrorCode() + " errMsg:" + resp.getErrorMessage()));
                            }
                        } catch (Throwable throwable) {
                            CMLog.showStackTrace(throwable);
                            callback.onFaile(action, throwable);
                        }
                    }

                    @Override
                    public void onExctionInUI(int code, String message) {
                        callback.onFaile(action, CameraApiImpl.createThrowable("errCode:" + code + " errMsg:" + message));
                    }
                });
            } catch (Throwable throwable) {
                CMLog.showStackTrace(throwable);
                callback.onFaile(action, throwable);
            }
        }
    }
}
