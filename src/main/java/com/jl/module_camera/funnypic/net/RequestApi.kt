package com.jl.module_camera.funnypic.net

import android.os.Handler
import android.os.Looper
import com.cp.sdk.common.network.HttpResponse
import com.google.gson.Gson
import com.jl.module_camera.funnypic.entity.reqBean.ReqFaceBean
import configs.ServerConfig
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The face-picture server's requests. Answers reach the HttpResponse on the main thread: the body
 * of a 2xx answer, else (HTTP code or -1, message).
 */
class RequestApi private constructor() {
    private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()

    /** Submits the photo (base64) to be made into the template [id]'s picture. */
    fun reqSubmitFacePictureTask(id: Int, base64: String, response: HttpResponse) {
        val main = Handler(Looper.getMainLooper())
        val request = Request.Builder()
            .url("${ServerConfig.baseUrl}/face/picture/submit?template_id=$id")
            .post(Gson().toJson(ReqFaceBean(base64)).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { response.onExctionInUI(-1, e.message.toString()) }
            }

            override fun onResponse(call: Call, resp: Response) {
                resp.use { r ->
                    val bytes = try {
                        r.body!!.bytes()
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    if (r.isSuccessful) {
                        main.post {
                            response.onResponseStreamInUI(bytes)
                            response.onResponseInUI(String(bytes))
                        }
                    } else {
                        main.post { response.onExctionInUI(r.code, r.message) }
                    }
                }
            }
        })
    }

    companion object {
        private val INSTANCE = RequestApi()

        @JvmStatic
        fun getInstance(): RequestApi = INSTANCE
    }
}
