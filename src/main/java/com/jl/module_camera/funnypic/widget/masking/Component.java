package com.jl.module_camera.funnypic.widget.masking;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    /**
     * 矩形
     */
    int ROUNDRECT = 0;
    /**
     * 圆形
     */
    int CIRCLE = 1;

    /**
     * view 向左移
     */
    int ANCHOR_LEFT = 1;
    /**
     * view 向顶
     */
    int ANCHOR_TOP = 2;
    /**
     * view 向右移
     */
    int ANCHOR_RIGHT = 3;
    /**
     * view 向底部移动
     */
    int ANCHOR_BOTTOM = 4;
    /**
     * view 重叠
     */
    int ANCHOR_OVER = 5;

    /**
     * the original alignment 原始定位
     */
    int FIT_START = 1 << 4;
    /**
     * 居中对齐
     */
    int FIT_CENTER = 1 << 5;
    /**
     * 结束
     */
    int FIT_END = 3 << 4;

    View getView(LayoutInflater inflater);

    /**
     * 水平偏移
     */
    int getXOffset();

    /**
     * 垂直偏移
     */
    int getYOffset();

    /**
     * Returns one of the ANCHOR_ values (1 to 5).
     */
    int getAnchor();

    /**
     * FIT_END (48) has the bits of both FIT_START (16) and FIT_CENTER (32), so compare with ==
     * rather than a bit mask.
     */
    int getFitPosition();
}
