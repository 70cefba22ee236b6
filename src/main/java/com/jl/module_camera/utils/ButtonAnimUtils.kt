/*
 * Makes a view pulse forever by animating scaleX and scaleY together; nothing here stops or keeps
 * the animation.
 */
package com.jl.module_camera.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

object ButtonAnimUtils {
    /** A steady pulse (grow a little and back) that draws the eye to [view]. */
    @JvmStatic
    fun startAnim(view: View) {
        val scale = listOf("scaleX", "scaleY").map {
            // Each cycle goes 1 → 1.08 → 1, so at mid-cycle the view is 8% larger. The repeat is
            // set on each animator because AnimatorSet has no repeat count of its own.
            ObjectAnimator.ofFloat(view, it, 1f, 1.08f, 1f).apply {
                repeatCount = ValueAnimator.INFINITE
            }
        }
        AnimatorSet().apply {
            playTogether(scale)
            // The set's duration applies to both children, so one pulse lasts 1200 ms.
            duration = 1200
            start()
        }
    }
}
