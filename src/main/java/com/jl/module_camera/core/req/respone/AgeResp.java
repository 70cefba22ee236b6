/*
 * Turns the data object of an age answer into an AgeInfo. Resp has already parsed the envelope.
 */
package com.jl.module_camera.core.req.respone;

import com.jl.module_camera.core.data.AgeInfo;
import com.jl.module_camera.core.utils.JSONHelper;

import org.json.JSONException;

/**
 * The age answer; its data: {"resultImage":..,"resultUrl":..,"requestId":..}.
 */
public class AgeResp extends Resp {
    public AgeResp(String body) throws JSONException {
        super(body);
    }

    public AgeInfo toInfo() {
        AgeInfo info = new AgeInfo();
        // With no data object, for example in an error answer, an empty AgeInfo comes back. Each
        // missing or null field reads as "".
        if (data != null) {
            info.setResultImage(JSONHelper.getString(data, "resultImage", ""));
            info.setResultUrl(JSONHelper.getString(data, "resultUrl", ""));
            info.setRequestId(JSONHelper.getString(data, "requestId", ""));
        }
        return info;
    }
}
