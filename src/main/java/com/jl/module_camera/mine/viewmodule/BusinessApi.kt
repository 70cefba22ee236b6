/*
 * Sends blocking HTTP requests to the business API and unwraps its common answer envelope. Both
 * get and post go through call. call gives null for a non-2xx status, a missing body, a network
 * error or text that is not a JSON object, and otherwise the parsed top-level object. get then
 * keeps only answers whose code is 0 and maps their data field to the asked type. post reduces the
 * answer to whether code is 0.
 */
package com.jl.module_camera.mine.viewmodule

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import configs.ServerConfig
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.reflect.Type

/**
 * The app's business API (user limit, dress catalogue, orders, subscription) at
 * [ServerConfig.baseUrl]. Its answers are {"code": 0 on success, "msg", "data"}. Calls block: run
 * them off the main thread.
 */
object BusinessApi {
    /**
     * One client serves every call, so all requests share its connection pool and threads.
     */
    private val client = OkHttpClient()
    private val gson = Gson()

    /** The data of a successful GET of [path] as [type]; null when the call or the answer fails. */
    @JvmStatic
    fun <T> get(path: String, type: Type): T? =
        call(Request.Builder().url(ServerConfig.baseUrl + path).build())
            ?.takeIf { it.get("code")?.asInt == 0 }
            ?.let { gson.fromJson<T>(it.get("data"), type) }

    /** POSTs [form] to [path]; true when the API answers success. */
    @JvmStatic
    fun post(path: String, form: Map<String, String>): Boolean {
        // Each map entry becomes one URL-encoded form field; an empty map posts an empty form.
        val body = FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build()
        return call(Request.Builder().url(ServerConfig.baseUrl + path).post(body).build())
            ?.get("code")?.asInt == 0
    }

    /**
     * Every exception becomes a logged null, including the one asJsonObject throws when the body
     * is valid JSON but not an object.
     */
    private fun call(request: Request): JsonObject? = try {
        // use closes the response, and with it the body, on every path, including the early null.
        client.newCall(request).execute().use { response ->
            val text = response.body?.string()
            if (!response.isSuccessful || text == null) null
            else JsonParser.parseString(text).asJsonObject
        }
    } catch (e: Exception) {
        Log.w("BusinessApi", "${request.url}: $e")
        null
    }
}
