/*
 * Request body that carries an image as a base64-encoded string in base64_img.
 */
package com.jl.module_camera.funnypic.entity.reqBean

data class ReqFaceBean (
    var base64_img: String,
)
