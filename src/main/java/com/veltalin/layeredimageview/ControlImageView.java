/*
 * Adds nothing to ImageView; only the class itself matters. findClzChildByPoint matches exact
 * classes, so a subclass of this one would not be found as a handle.
 */
package com.veltalin.layeredimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A handle of the role frame (close, flip, scale, rotation); Layer finds it by its class under
 * the finger.
 */
public class ControlImageView extends ImageView {

    public ControlImageView(Context context) {
        super(context);
    }

    public ControlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
