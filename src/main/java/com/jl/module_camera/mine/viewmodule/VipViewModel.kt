/*
 * Holds one flag that pages sharing the activity's ViewModel read to gate saving a made dress
 * picture. The getter hands out the mutable LiveData, so any holder can set it.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared in the activity: whether the user has bought the right to save a made dress picture. */
class VipViewModel : ViewModel() {
    private val savePhotoDressStatus = MutableLiveData<Boolean>()

    /** Holds true once a purchase unlocks saving; nothing sets it while the user is unpaid. */
    fun getSavePhotoDressStatus(): MutableLiveData<Boolean> = savePhotoDressStatus
}
