/*
 * Request body carrying a single job_id; the var lets callers reassign it.
 */
package com.jl.module_camera.funnypic.entity.reqBean

data class ReqCheckVideoBean (
    var job_id: String,
)
