/*
 * Parses the envelope once, in the constructor, and keeps the code, the message and the data
 * object for AgeResp and GrabResp to read.
 */
package com.jl.module_camera.core.req.respone;

import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera server's answer envelope: {"errorCode":0,"errorMessage":"","data":{..}}.
 * The constructor throws on a body that is not JSON.
 */
abstract class Resp {
    private final int errorCode;
    private final String errorMessage;
    protected final JSONObject data;

    Resp(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // A missing errorCode reads as -1, so an envelope without one is never mistaken for code
        // 0.
        errorCode = JSONHelper.getInt(json, "errorCode", -1);
        errorMessage = JSONHelper.getString(json, "errorMessage", "");
        // optJSONObject gives null when data is missing, is null or is not an object. Subclasses
        // check for that null.
        data = json.optJSONObject("data");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
