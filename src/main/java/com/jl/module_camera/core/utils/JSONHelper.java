/*
 * Reads org.json values with defaults, so the response classes need no null checks of their own.
 */
package com.jl.module_camera.core.utils;

import org.json.JSONObject;

/**
 * Reads a key with a default for a missing or null value.
 */
public class JSONHelper {
    public static String getString(JSONObject json, String key, String def) {
        // isNull is checked first because optString returns the text "null" for a JSON null.
        return json.isNull(key) ? def : json.optString(key, def);
    }

    public static int getInt(JSONObject json, String key, int def) {
        // optInt also converts numeric strings such as "5". Any other value gives def.
        return json.optInt(key, def);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean def) {
        return json.optBoolean(key, def);
    }
}
