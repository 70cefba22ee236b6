/*
 * Copies the fragment's arguments Bundle into SaveSharePictureFragment's @Autowired fields when
 * ARouter injects it.
 */
package com.jl.module_camera.funnypic.fragment

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import entity.DressInfo

/**
 * Injects the route arguments into SaveSharePictureFragment. */
class `SaveSharePictureFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as SaveSharePictureFragment
    // The string and parcelable are assigned only when present, so a missing key leaves that
    // lateinit field unset.
    substitute.arguments!!.getString("video_url")?.let { substitute.video_url = it }
    substitute.arguments!!.getParcelable<DressInfo>("dressInfo")?.let { substitute.dressInfo = it }
    // getInt returns 0 for a missing key, which replaces the -1 default.
    substitute.position = substitute.arguments!!.getInt("position")
    substitute.module = substitute.arguments!!.getInt("module")
    substitute.isTry = substitute.arguments!!.getBoolean("isTry")
  }
}
