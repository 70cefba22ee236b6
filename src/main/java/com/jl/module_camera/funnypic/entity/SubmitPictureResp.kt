/*
 * Parses the face-picture submit answer in the constructor, and no exception ever reaches the
 * caller.
 */
package com.jl.module_camera.funnypic.entity

import org.json.JSONObject

/**
 * The face-picture task's answer: {"errorCode":0,"errorMessage":"","data":{"jobQueueLength":url}},
 * where jobQueueLength is the URL of the made picture. A missing or unreadable body reads as
 * errorCode -1.
 */
class SubmitPictureResp(body: String?) {
    var errorCode: Int = -1
    var errorMessage: String = ""
    var jobQueueLength: String = ""

    init {
        // runCatching also catches the exception from body!! on null. A null or non-JSON body
        // therefore keeps every default, including errorCode -1.
        runCatching {
            val json = JSONObject(body!!)
            errorCode = json.optInt("errorCode", -1)
            errorMessage = json.optString("errorMessage", "")
            jobQueueLength = json.optJSONObject("data")?.optString("jobQueueLength", "") ?: ""
        }
    }
}
