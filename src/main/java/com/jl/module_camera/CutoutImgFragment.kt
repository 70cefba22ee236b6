/*
 * All work starts in onFragmentFirstVisible: the route arguments give the template and the photo
 * path. Glide loads the template picture as the background bitmap, and CameraApi.grab delivers the
 * cut-out person, which is added as a layer. Save renders the layered container to a bitmap and
 * hands it to ViewUtils. It then opens the result page with the file name and the unchanged
 * pageSource.
 */
package com.jl.module_camera

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.jl.module_camera.core.CameraApi
import com.jl.module_camera.core.data.template.TemplateInfo
import com.jl.module_camera.utils.ViewUtils
import com.veltalin.layeredimageview.LayeredImageViewContainer
import com.zm.common.BaseFragment

/**
 * Route /qmdr_mine/cutout_img (templateInfo, imgLocalPath, pageSource): the person of the picked
 * photo is cut out with CameraApi.grab and laid on the template picture; save writes the composed
 * picture with ViewUtils and opens /qmdr_mine/save_img.
 */
class CutoutImgFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cutout_img, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val args = requireArguments()
        // The cast throws if the route passed no TemplateInfo.
        val templateInfo = args.get("templateInfo") as TemplateInfo
        val pageSource = args.getInt("pageSource")
        val view = requireView()
        val layered = view.findViewById<LayeredImageViewContainer>(R.id.layered_container)
        view.findViewById<TextView>(R.id.tv_title).text = templateInfo.templateName
        // Glide.with(this) ties the request to this fragment's lifecycle, so it stops when the
        // fragment is destroyed.
        Glide.with(this).asBitmap().load(templateInfo.resultUrl).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                layered.backgroundBitmap = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
        CameraApi.grab(args.getString("imgLocalPath"), object : CameraApi.ImageCallback() {
            override fun onSuccess(action: Int, errorCode: Int, bitmap: Bitmap?) {
                // The result may arrive after the page has left; without a context, the views are
                // no longer touched.
                if (context == null) return
                // A non-zero errorCode or a null bitmap takes the failure path, which shows
                // tv_error.
                if (errorCode == 0 && bitmap != null) layered.addRole(bitmap, true) else onFaile(action, null)
            }

            override fun onFaile(action: Int, throwable: Throwable?) {
                if (context == null) return
                view.findViewById<View>(R.id.tv_error).visibility = View.VISIBLE
            }
        })
        view.findViewById<View>(R.id.iv_back).setOnClickListener { router.back() }
        view.findViewById<View>(R.id.iv_save).setOnClickListener {
            ViewUtils.saveBitmapToFile(layered.makeBitmap(), requireContext())
            router.push("/qmdr_mine/save_img", mapOf("fileName" to ViewUtils.getFileName(), "pageSource" to pageSource))
        }
    }
}
