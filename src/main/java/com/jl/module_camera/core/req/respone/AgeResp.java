package com.jl.module_camera.core.req.respone;

import com.jl.module_camera.core.data.AgeInfo;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The age answer: {"errorCode":0,"errorMessage":"","data":{"resultImage":..,"resultUrl":..,"requestId":..}}.
 * The constructor throws on a body that is not JSON.
 */
public class AgeResp {
    private final int errorCode;
    private final String errorMessage;
    private final JSONObject data;

    public AgeResp(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        errorCode = JSONHelper.getInt(json, "errorCode", -1);
        errorMessage = JSONHelper.getString(json, "errorMessage", "");
        data = json.optJSONObject("data");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public AgeInfo toInfo() {
        AgeInfo info = new AgeInfo();
        if (data != null) {
            info.setResultImage(JSONHelper.getString(data, "resultImage", ""));
            info.setResultUrl(JSONHelper.getString(data, "resultUrl", ""));
            info.setRequestId(JSONHelper.getString(data, "requestId", ""));
        }
        return info;
    }
}
