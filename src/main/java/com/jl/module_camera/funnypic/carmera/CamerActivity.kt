/*
 * Shows the camera screen full screen with a transparent status bar and adds New2CameraFragment
 * into its container.
 */
package com.jl.module_camera.funnypic.carmera

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.jl.module_camera.R
import com.zm.common.ImmersiveModeUtil

class CamerActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camer)
        ImmersiveModeUtil.setStatusBarTransparent(this)
        ImmersiveModeUtil.requestFullScreen(this)
        // The fragment is added in a post delayed by 50 ms. commitAllowingStateLoss keeps that
        // commit from throwing if state was saved in between.
        window.decorView.postDelayed({
            supportFragmentManager.beginTransaction()
                .add(R.id.container, New2CameraFragment())
                .commitAllowingStateLoss()
        }, 50)
    }

}
