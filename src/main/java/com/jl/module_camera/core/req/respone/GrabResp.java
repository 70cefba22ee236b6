/*
 * Turns the data object of a cut-out answer into a GrabInfo by passing its JSON text to
 * GrabInfo.dataToGrabInfo.
 */
package com.jl.module_camera.core.req.respone;

import com.jl.module_camera.core.data.GrabInfo;

import org.json.JSONException;

/**
 * The cut-out answer; its data: {"resultImage":..,"resultMask":..,"hasForeground":..,
 * "resultImageUrl":..,"resultMaskUrl":..,"requestId":..}.
 */
public class GrabResp extends Resp {
    public GrabResp(String body) throws JSONException {
        super(body);
    }

    public GrabInfo toInfo() {
        // Without data a fresh GrabInfo is returned, so callers never get null.
        return data == null ? new GrabInfo() : GrabInfo.dataToGrabInfo(data.toString());
    }
}
