/*
 * Shows a just-taken photo from the file path in its arguments and lets the user close, go back or
 * keep it. Close and save both finish the activity and report through CamerStarter: close with no
 * path, which counts as cancel, and save with this path.
 */
package com.jl.module_camera.funnypic.carmera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.jl.module_camera.R
import java.io.File

class NewCameraPreviewFragment : Fragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private lateinit var path :String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_camera_preview, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requires arguments. New2CameraFragment sets "path", and a missing key gives an empty
        // path.
        path = arguments!!.getString("path","")
        Glide.with(this)
            .load(File(path))
            .into(requireView().findViewById<ImageView>(R.id.img))

        requireView().findViewById<ImageView>(R.id.btn_colose).setOnClickListener {
            requireActivity().finish()
            CamerStarter.setCarmeraResult()
        }
        // Pops the "pre_view" entry, which shows the camera fragment again and resumes its preview
        // through onHiddenChanged.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            requireActivity().run {
                supportFragmentManager.popBackStack()
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_save).setOnClickListener {
            requireActivity().finish()
            CamerStarter.setCarmeraResult(path)
        }

    }
}
