/*
 * Immutable value wrapping one template URL; equality and hashing use it.
 */
package com.jl.module_camera.funnypic.entity

data class CCTemplateEntity(val url: String)
