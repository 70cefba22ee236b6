/*
 * Shows an image through its own transform matrix: the picture is first fitted inside the view and
 * centred, then the user drags it with one finger and pinches to zoom between half and twice the
 * fitted size. The touch listener set in init passes every event to a scale detector and a gesture
 * detector, then moves the matrix for drags, while the scale listener changes saveScale and the
 * matrix for pinches. After each change fixTrans pulls the translation back into range using
 * origWidth and origHeight, which measureInternal sets on measure or reset, so gestures clamp
 * correctly only after a fit has run. While a gesture runs, the parent is asked not to intercept
 * touches.
 */
package com.jl.module_camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class OperateImageView extends AppCompatImageView {

    /**
     * A pinch sets ZOOM, and ACTION_MOVE translates only in DRAG, so once a pinch starts the image
     * stops following a finger until the next ACTION_DOWN sets DRAG again.
     */
    enum TouchMode {
        NONE,
        DRAG,
        ZOOM
    }

    /**
     * Size that measureInternal last fitted the image to; a measure at the same size skips the
     * fit.
     */
    private int oldMeasuredWidth, oldMeasuredHeight;
    /**
     * Click threshold in touch pixels: an up counts as a click when the truncated distance from
     * the down point is under 3 on both axes, so 2.9 passes and 3.0 does not.
     */
    static final int CLICK = 3;
    /**
     * Zoom relative to the fitted size, kept between minScale and maxScale by onScale and set back
     * to 1 by reset; content size is origWidth or origHeight times this.
     */
    public float saveScale = 1f;
    /**
     * When true the touch listener consumes every event and leaves the image still.
     */
    public boolean keyboardOn = false;
    private Paint textPaint;

    // 当前图片变换矩阵
    private Matrix matrix;
    /**
     * Displayed size of the image at the fit scale, before any zoom, set in measureInternal.
     */
    protected float origWidth, origHeight;
    private int viewWidth, viewHeight;


    // 触摸事件检测器
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    /**
     * Pointer position at the previous event, so each move translates by the step since then.
     */
    private PointF last = new PointF();
    /**
     * Pointer position at ACTION_DOWN, kept for the click test on ACTION_UP.
     */
    private PointF start = new PointF();
    private float minScale = 0.5f;
    private float maxScale = 2f;
    private TouchMode mode = TouchMode.NONE;
    /**
     * Scratch buffer for the nine matrix entries, overwritten on every read.
     */
    float[] values = new float[9];

    boolean flag = true;

    public OperateImageView(Context context) {
        this(context, null);
    }

    public OperateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches init through this one.
     */
    public OperateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null bitmap is ignored and the current image stays. A new bitmap is fitted and centred at
     * once when the view already has its size, else at its first measure.
     */
    public void setMeasureBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        setImageBitmap(bitmap);
        reset();
    }


    public void init(Context context) {
        super.setClickable(true);
        // Both detectors are built before the listener below, which calls them on every event.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());

        matrix = new Matrix();
        setImageMatrix(matrix);
        // MATRIX scale type makes the view draw with the matrix set here instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        textPaint = new TextPaint();

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40f);
        textPaint.setColor(Color.WHITE);


        setOnTouchListener((v, event) -> {
            // Returning true here still consumes the event, so no click or drag happens while the
            // flag is set.
            if (keyboardOn) {
                return true;
            }
            PointF curr = new PointF(event.getX(), event.getY());
            getImageMatrix().getValues(values);

            // The detectors run before the switch so onScaleBegin can set ZOOM before the move
            // case reads the mode.
            mScaleDetector.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);

            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    last.set(curr);
                    start.set(last);
                    mode = TouchMode.DRAG;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == TouchMode.DRAG) {
                        // Delta from the previous event, not from start, so each step is applied
                        // and clamped by fixTrans on its own.
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;

                        matrix.postTranslate(deltaX, deltaY);
                        fixTrans();
                        last.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    int xDiff = (int) Math.abs(curr.x - start.x);
                    int yDiff = (int) Math.abs(curr.y - start.y);
                    if (xDiff < CLICK && yDiff < CLICK) {
                        performClick();
                    }
                    mode = TouchMode.NONE;
                    break;
            }

            // The matrix is pushed to the view and redrawn after every event, even ones that
            // changed nothing.
            setImageMatrix(matrix);
            invalidate();
            return true; // indicate event was handled
        });
    }

    // 当触摸事件发生时调用此方法
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // From ACTION_DOWN until ACTION_UP or ACTION_CANCEL the parent may not intercept, so a
        // scrolling container cannot take over a drag or pinch on this view.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Single taps are accepted without acting on them; clicks come from performClick in the
         * touch listener.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = TouchMode.ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The step factor is clamped along with saveScale so their product stays in range: at
            // saveScale 1.8 a factor of 1.25 would give 2.25, so saveScale becomes 2 and the
            // factor 2 / 1.8, about 1.11.
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // While either scaled side is no larger than the view, zoom about the view centre;
            // once both exceed it, zoom about the fingers' focus point.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);

            } else {
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }
            // Scaling about a point also shifts the translation, so it is clamped after every
            // scale step.
            fixTrans();
            return true;
        }
    }

    /**
     * Shifts the matrix by the corrections from getFixTrans, using origWidth and origHeight times
     * saveScale as the content size rather than the matrix scale.
     */
    void fixTrans() {
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, viewWidth, origWidth * saveScale);
        float fixTransY = getFixTrans(transY, viewHeight, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the shift that moves trans into its allowed range: content smaller than the view
     * stays fully inside, larger content keeps covering the view. Example: view 1000, content
     * 1200, trans 50 gives range -200 to 0 and returns -50; content 800, trans -30 gives range 0
     * to 200 and returns 30; a trans already in range returns 0.
     */
    float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }

    public void reset() {
        saveScale = 1f;
        // Fits and centres the image again through measureInternal, at the size it last measured.
        matrix.reset();
        // Zeroing the recorded width gets measureInternal past its same-size check, so it refits
        // even when the view size is unchanged.
        oldMeasuredWidth = 0;
        measureInternal();
        fixTrans();
        setImageMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is stored before measureInternal, which compares it with the last
        // fitted size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        measureInternal();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getDrawable() != null && ((BitmapDrawable) getDrawable()).getBitmap() != null && flag) {

            flag = false;

        }

    }

    private void measureInternal() {

        // Runs once per new nonzero size, and again after reset. The size is recorded before the
        // drawable check; setMeasureBitmap fits a drawable set later at the same size through reset.
        if (oldMeasuredWidth == viewWidth && oldMeasuredHeight == viewHeight
                || viewWidth == 0 || viewHeight == 0)
            return;
        oldMeasuredHeight = viewHeight;
        oldMeasuredWidth = viewWidth;
        Drawable mDrawable = getDrawable();
        if (mDrawable == null || mDrawable.getIntrinsicWidth() == 0 || mDrawable.getIntrinsicHeight() == 0)
            return;
        int mDrawableWidth = mDrawable.getIntrinsicWidth();
        int mDrawableHeight = mDrawable.getIntrinsicHeight();

        // The fit scale is the smaller axis ratio, so the whole image shows. Example: view 1080 by
        // 1920 and drawable 2000 by 1000 give 0.54 and 1.92, so scale 0.54 and an image of 1080 by
        // 540.
        float scaleX = (float) viewWidth / (float) mDrawableWidth;
        float scaleY = (float) viewHeight / (float) mDrawableHeight;
        float scale = Math.min(scaleX, scaleY);

        matrix.setScale(scale, scale);

        // The spare space is split evenly to centre the image: (1920 - 540) / 2 = 690 vertically
        // and 0 horizontally in the example.
        float redundantYSpace = ((float) viewHeight - (scale * (float) mDrawableHeight));
        float redundantXSpace = ((float) viewWidth - (scale * (float) mDrawableWidth));
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);

        // These equal scale times the drawable size, 1080 by 540 in the example, and serve as the
        // unzoomed content size for fixTrans and onScale.
        origWidth = viewWidth - 2 * redundantXSpace;
        origHeight = viewHeight - 2 * redundantYSpace;
        setImageMatrix(matrix);
    }

}
