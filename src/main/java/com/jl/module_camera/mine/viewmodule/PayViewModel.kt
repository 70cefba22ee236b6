/*
 * Feeds business-API results to the UI in two ways. getUserLimit is a suspend call that returns
 * its answer directly. The catalogue, banner and cancel calls are launched on the model's own IO
 * scope and post their results to LiveData for observers. Failed catalogue or banner loads post
 * nothing, so observers keep their last value, while a failed cancel posts false. The scope is
 * cancelled in onCleared.
 */
package com.jl.module_camera.mine.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.zm.sport_zy.bean.DressBannerInfo
import com.zm.sport_zy.bean.DressBean
import com.zm.sport_zy.bean.DressListInfo
import entity.UserLimitBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The user's paid state and trial uses, the dress catalogue and the subscription, from the business API. */
class PayViewModel : ViewModel() {
    /**
     * SupervisorJob keeps one failed load from cancelling the others on this scope; the IO
     * dispatcher suits BusinessApi's blocking calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The first-level dress categories, each with its level2 lists of templates. */
    val getDressListLiveData = MutableLiveData<List<DressBean>>()
    /**
     * Banner entries for the dress page, posted only by a successful getDressBannerList.
     */
    val getDressBannerLiveData = MutableLiveData<List<DressBannerInfo>>()
    /**
     * Private so only this model writes it; observers get the read-only view from
     * getCancelRenewLiveData.
     */
    private val cancelRenewLiveData = MutableLiveData<Boolean>()

    /**
     * The limit for a module type (1 age change, 2 photo templates, 3 dress): is_vip and the trial
     * uses left, as the server counts them. When the server can't be reached the answer is unpaid
     * with no uses left.
     */
    suspend fun getUserLimit(type: Int): UserLimitBean = withContext(Dispatchers.IO) {
        // withContext lets a main-thread coroutine await the blocking request without freezing the
        // UI.
        BusinessApi.get<UserLimitBean>("/api/user/limit?type=$type", UserLimitBean::class.java)
            ?: UserLimitBean(0, 0)
    }

    fun getDressList() {
        scope.launch {
            // Only the level1 list of the answer is posted; on failure nothing is posted.
            BusinessApi.get<DressListInfo>("/api/dress/list", DressListInfo::class.java)
                ?.let { getDressListLiveData.postValue(it.level1) }
        }
    }

    fun getDressBannerList() {
        scope.launch {
            // The TypeToken keeps the element type that a plain List class would lose, so Gson
            // builds DressBannerInfo items rather than maps.
            BusinessApi.get<List<DressBannerInfo>>("/api/dress/banner",
                object : TypeToken<List<DressBannerInfo>>() {}.type)
                ?.let { getDressBannerLiveData.postValue(it) }
        }
    }

    /** Cancels the subscription [id]; the result (true when cancelled) arrives in getCancelRenewLiveData. */
    fun cancelVip(id: Int) {
        scope.launch {
            // post gives false for any failure, so a network error reaches observers as not
            // cancelled.
            cancelRenewLiveData.postValue(BusinessApi.post("/api/vip/cancel", mapOf("id" to id.toString())))
        }
    }

    fun getCancelRenewLiveData(): LiveData<Boolean> = cancelRenewLiveData

    override fun onCleared() {
        scope.cancel()
    }
}
