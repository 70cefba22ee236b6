/*
 * Keeps the chosen photo path in a ViewModel so it outlives configuration changes. The path is
 * null until a photo is set.
 */
package com.jl.module_camera.funnypic.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Holds the path of the last photo taken or picked for the change-clothing flow.
 */
class ChangeClothingVM : ViewModel() {
    var image_path: String? = null
}
