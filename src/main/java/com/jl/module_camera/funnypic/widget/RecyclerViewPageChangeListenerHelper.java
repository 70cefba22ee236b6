/*
 * Turns RecyclerView scroll callbacks into page events. Raw scroll and state changes are passed on
 * to the listener, and when scrolling stops, the SnapHelper's snapped view decides which page is
 * selected. onPageSelected fires only when that page differs from the last one reported.
 */
package com.jl.module_camera.funnypic.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * 监听RecyclerView页面变化的帮助类
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private OnPageChangeListener onPageChangeListener;//滑动监听
    private SnapHelper snapHelper;//RecyclerView辅助工具
    /**
     * Starts at -1 so the first settle always reports, even on page 0.
     */
    private int oldPosition = -1;//原来的位置

    /**
     * 页面滑动监听接口
     */
    public interface OnPageChangeListener {
        void onScrollStateChanged( RecyclerView recyclerView,  int newState);
        void onPageSelected(int position);
        void onScrolled( RecyclerView recyclerView,  int dx,  int dy);
    }
    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }
    @Override
    public void onScrolled( RecyclerView recyclerView,  int dx,  int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView,  int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Falls back to page 0 when the SnapHelper finds no snapped view.
        int position = 0;
        View view = snapHelper.findSnapView(layoutManager);//找到view
        if (view != null) {
            position = layoutManager.getPosition(view);//找到view的position
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);

            // For example, settling on page 2 after page 0 reports 2, and settling on 2 again
            // reports nothing. Without a listener, oldPosition is never updated.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && oldPosition != position) {
                oldPosition = position;
                onPageChangeListener.onPageSelected(position);
            }
        }
    }

}
