package com.jl.module_camera.core.req.respone;

import com.jl.module_camera.core.data.GrabInfo;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cut-out answer: {"errorCode":0,"errorMessage":"","data":{"resultImage":..,"resultMask":..,
 * "hasForeground":..,"resultImageUrl":..,"resultMaskUrl":..,"requestId":..}}.
 */
public class GrabResp {
    private final int errorCode;
    private final String errorMessage;
    private final JSONObject data;

    public GrabResp(String body) throws JSONException {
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

    public GrabInfo toInfo() {
        return data == null ? new GrabInfo() : GrabInfo.dataToAgeInfo(data.toString());
    }
}
