/*
 * Carries a bitmap beside the drawable the view shows. Setting it does not change the display, and
 * the field stays null until setOriginalBitmap is called.
 */
package com.veltalin.layeredimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A role on the middle layer. Holds the bitmap it was made from (flipped in place by the
 * controller); saving and rendering take that bitmap, not what the view shows.
 */
public class DragImageView extends ImageView {
    private Bitmap originalBitmap;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }
}
