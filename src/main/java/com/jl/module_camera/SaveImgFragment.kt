/*
 * Rebuilds the path ViewUtils writes to, the GENERATE_IMG_PATH folder under the app's external
 * files directory, and shows the named file there; back returns through the router.
 */
package com.jl.module_camera

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.jl.module_camera.utils.ViewUtils
import com.zm.common.BaseFragment
import java.io.File

/**
 * Route /qmdr_mine/save_img (fileName, pageSource): shows the picture ViewUtils saved under that name.
 */
class SaveImgFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_save_img, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        val dir = File(requireContext().getExternalFilesDir("").toString(), ViewUtils.GENERATE_IMG_PATH)
        val file = File(dir, requireArguments().getString("fileName") ?: "")
        // decodeFile returns null when the file is missing or unreadable, which leaves the image
        // view empty.
        requireView().findViewById<ImageView>(R.id.iv_result).setImageBitmap(BitmapFactory.decodeFile(file.path))
        requireView().findViewById<View>(R.id.iv_back).setOnClickListener { router.back() }
    }
}
