/*
 * Carries the result of a background cut-out: the cut image, its mask, whether a foreground was
 * found, the URLs of both, and a request id. All strings default to empty and hasForeground to
 * false. CameraJob stores an instance in SpCache after a request the server answers with code 0,
 * and takes it from there on a later request for the same image file.
 */
package com.jl.module_camera.core.data;

import android.text.TextUtils;

import com.jl.module_camera.core.utils.CMLog;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONObject;

/**
 * Result of a cut-out request. resultImage holds base64 image data, which CameraJob decodes.
 * toJson and dataToGrabInfo share the same six keys.
 */
public class GrabInfo {

    private String resultImage = "";
    private String resultMask = "";
    /**
     * Written as a true JSON boolean by toJson and read back with getBoolean, so it round-trips as
     * true or false rather than as text.
     */
    private boolean hasForeground = false;
    private String resultImageUrl = "";
    private String resultMaskUrl = "";
    private String requestId = "";

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public String getResultMask() {
        return resultMask;
    }

    public void setResultMask(String resultMask) {
        this.resultMask = resultMask;
    }

    public boolean isHasForeground() {
        return hasForeground;
    }

    public void setHasForeground(boolean hasForeground) {
        this.hasForeground = hasForeground;
    }

    public String getResultImageUrl() {
        return resultImageUrl;
    }

    public void setResultImageUrl(String resultImageUrl) {
        this.resultImageUrl = resultImageUrl;
    }

    public String getResultMaskUrl() {
        return resultMaskUrl;
    }

    public void setResultMaskUrl(String resultMaskUrl) {
        this.resultMaskUrl = resultMaskUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // A failing put is logged and the JSON built so far is still returned, never null.
        try {
            jsonObject.put("resultImage", getResultImage());
            jsonObject.put("resultMask", getResultMask());
            jsonObject.put("hasForeground", isHasForeground());
            jsonObject.put("resultImageUrl", getResultImageUrl());
            jsonObject.put("resultMaskUrl", getResultMaskUrl());
            jsonObject.put("requestId", getRequestId());
        } catch (Throwable throwable) {
            CMLog.showStackTrace(throwable);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for empty input or unparsable text, so callers must null-check; for example,
     * input holding only requestId gives an object with empty image strings and hasForeground
     * false.
     */
    public static GrabInfo dataToGrabInfo(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                GrabInfo grabInfo = new GrabInfo();
                JSONObject jsonObject = new JSONObject(jsonStr);
                grabInfo.setResultImage(JSONHelper.getString(jsonObject, "resultImage", ""));
                grabInfo.setResultMask(JSONHelper.getString(jsonObject, "resultMask", ""));
                grabInfo.setHasForeground(JSONHelper.getBoolean(jsonObject, "hasForeground", false));
                grabInfo.setResultImageUrl(JSONHelper.getString(jsonObject, "resultImageUrl", ""));
                grabInfo.setResultMaskUrl(JSONHelper.getString(jsonObject, "resultMaskUrl", ""));
                grabInfo.setRequestId(JSONHelper.getString(jsonObject, "requestId", ""));
                return grabInfo;
            } catch (Throwable throwable) {
                CMLog.showStackTrace(throwable);
            }
        }
        return null;
    }
}
