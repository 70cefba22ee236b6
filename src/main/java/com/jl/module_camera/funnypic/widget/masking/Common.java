/*
 * Static helpers for the mask overlay. One turns a Component into a view that carries MaskView
 * layout params, and the other finds a target view's rectangle relative to a given origin.
 */
package com.jl.module_camera.funnypic.widget.masking;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class Common {

    static View componentToView(LayoutInflater inflater, Component component) {
        View componentView = component.getView(inflater);
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.offsetX = component.getXOffset();
        layoutParams.offsetY = component.getYOffset();
        layoutParams.targetAnchor = component.getAnchor();
        layoutParams.targetParentPosition = component.getFitPosition();
        componentView.setLayoutParams(layoutParams);
        return componentView;
    }

    static Rect getViewAbsRect(View targetView, int offsetX, int offsetY) {
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        Rect rect = new Rect();
        rect.set(location[0], location[1],
                location[0] + targetView.getMeasuredWidth(),
                location[1] + targetView.getMeasuredHeight());
        // Subtracts the origin. For example, a target at window (100, 300) sized 50×40 with offset
        // (0, 80) gives (100, 220, 150, 260). The sizes used are measured ones, so an unmeasured
        // target yields zero width and height.
        rect.offset(-offsetX, -offsetY);
        return rect;
    }

}
