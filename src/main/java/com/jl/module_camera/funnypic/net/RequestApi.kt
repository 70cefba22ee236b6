/*
 * Builds the face-picture submit call and passes it to ReqImpl.post, so it shares that client, its
 * timeouts and its main-thread delivery. getInstance hands out the single instance made eagerly in
 * the companion.
 */
package com.jl.module_camera.funnypic.net

import com.cp.sdk.common.network.HttpResponse
import com.google.gson.Gson
import com.jl.module_camera.core.req.ReqImpl
import com.jl.module_camera.funnypic.entity.reqBean.ReqFaceBean
import configs.ServerConfig

/**
 * The face-picture server's requests. Answers reach the HttpResponse on the main thread: the body
 * of a 2xx answer, else (HTTP code or -1, message).
 */
class RequestApi private constructor() {

    /** Submits the photo (base64) to be made into the template [id]'s picture. */
    fun reqSubmitFacePictureTask(id: Int, base64: String, response: HttpResponse) {
        // The template id goes in the query string. The photo goes in a JSON body that Gson builds
        // from a ReqFaceBean.
        ReqImpl.post("${ServerConfig.baseUrl}/face/picture/submit?template_id=$id", Gson().toJson(ReqFaceBean(base64)), response)
    }

    companion object {
        private val INSTANCE = RequestApi()

        @JvmStatic
        fun getInstance(): RequestApi = INSTANCE
    }
}
