/*
 * Holds the result of an age-change request and converts it to and from a JSON string with the
 * keys resultImage, resultUrl, requestId and age. Every field starts as an empty string or zero.
 * Each key is read back with that same default, so toJson and dataToAgeInfo pair up and the object
 * can be stored as text and read back.
 */
package com.jl.module_camera.core.data;

import android.text.TextUtils;

import com.jl.module_camera.core.utils.CMLog;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONObject;

public class AgeInfo {
    /**
     * Holds base64 image data, which CameraJob decodes into a Bitmap.
     */
    private String resultImage = "";
    private String resultUrl = "";
    private String requestId = "";
    private int age = 0;

    public String getResultImage() {
        return resultImage;
    }

    public void setResultImage(String resultImage) {
        this.resultImage = resultImage;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        // A failure while putting is only logged; keys added before it stay, and the partial JSON
        // is still returned as a string.
        try {
            jsonObject.put("resultImage", getResultImage());
            jsonObject.put("resultUrl", getResultUrl());
            jsonObject.put("requestId", getRequestId());
            jsonObject.put("age", getAge());
        } catch (Throwable throwable) {
            CMLog.showStackTrace(throwable);
        }
        return jsonObject.toString();
    }

    /**
     * Returns null for a null or empty string and for text that fails to parse, so callers must
     * check for null; a parsed object keeps the field defaults for keys it lacks.
     */
    public static AgeInfo dataToAgeInfo(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                AgeInfo ageInfo = new AgeInfo();
                JSONObject jsonObject = new JSONObject(jsonStr);
                ageInfo.setResultImage(JSONHelper.getString(jsonObject, "resultImage", ""));
                ageInfo.setResultUrl(JSONHelper.getString(jsonObject, "resultUrl", ""));
                ageInfo.setRequestId(JSONHelper.getString(jsonObject, "requestId", ""));
                ageInfo.setAge(JSONHelper.getInt(jsonObject, "age", 0));
                return ageInfo;
            } catch (Throwable throwable) {
                CMLog.showStackTrace(throwable);
            }
        }
        return null;
    }
}
