/*
 * Adds shared headers to each request passing through this OkHttp interceptor before it proceeds.
 * These are a JSON content type, the platform and library version, app and device identifiers, a
 * timestamp, a single User-Agent and a connection-closing hint. The auth token is added only when
 * non-empty.
 */
package com.jalvono.frame.network.interceptor

import android.os.Build
import com.jalvono.frame.network.utils.UserAgentHelper
import java.io.IOException
import java.net.URLEncoder
import magicx.device.AppHelper
import magicx.device.Device
import magicx.device.TokenHelper
import okhttp3.Interceptor
import okhttp3.Response

/**
 *  公共请求头拦截器
 *  用于处理 公共参数 相关逻辑。
 *  例如 token，platform， ver ，qid ， http keep etc.
 */
class PublicParamsInterceptor : Interceptor {

    /**
     * Without a chain or builder, no headers are added and a bare Response.Builder result is
     * returned instead of proceeding.
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain?): Response {
        val original = chain?.request()
        var requestBuilder = original?.newBuilder()
        // header() replaces any existing value of the same name while addHeader() appends, so each
        // name set with header() ends up with one value.
        if (chain != null && requestBuilder != null) {
            val token = TokenHelper.getToken()
            /**
             * head
             */
            requestBuilder.header("Content-Type", "application/json")
            requestBuilder.header("User-Agent-Platform", UserAgentHelper.userAgent)
            requestBuilder.header("lib_net_work_version", "3.0.1")
            requestBuilder.header("platform", "android")
            requestBuilder.header("ver", AppHelper.getVersionName())//应用版本
            requestBuilder.header("qid", Device.getQID())// 匿名uid
            // This value is recomputed every time a request passes through, so it reflects
            // interception time, not creation time.
            requestBuilder.header("ClientUpdateTime", System.currentTimeMillis().toString())//修改时间
            requestBuilder.header("udi", Device.getUDI())//设备唯一
            requestBuilder.header("app-id", Device.getAppID())//应用id
            // Brand and model are URL-encoded because OkHttp rejects non-ASCII header values; a
            // space, for example, becomes "+".
            requestBuilder.header("device-brand", URLEncoder.encode(AppHelper.getBrand(), "UTF-8"))//设备品牌
            requestBuilder.header("device-model", URLEncoder.encode(AppHelper.getModel(), "UTF-8"))//设备型号

            // Removing first keeps the request to one User-Agent, since addHeader alone would
            // append a second.
            requestBuilder.removeHeader("User-Agent")//移除旧的
            requestBuilder.addHeader("User-Agent", UserAgentHelper.userAgent)//添加真正的头部
            requestBuilder.removeHeader("Connection")
            // HONEYCOMB_MR2 is API level 13. Newer devices get "Connection: close", while older
            // ones get a custom "http.keepAlive: false" header instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                requestBuilder.addHeader("Connection", "close")
            } else {
                requestBuilder.addHeader("http.keepAlive", "false")
            }
            // An empty token leaves any Authorization header already on the request untouched.
            if (token.isNotEmpty()) {
                requestBuilder.header("Authorization", token)
            }
            val request = requestBuilder.build()
            if (request != null) {
                // The built request is copied once more before proceeding. A null response falls
                // through to the bare response below.
                val response = chain.proceed(request.newBuilder().build())
                if (response != null) {
                    return response
                }
            }
        }
        return Response.Builder().build()
    }
}
