/*
 * Pairs one image on a layer with a control frame that is inflated from a layout, added to the
 * same layer, and kept boxSizeHalf larger than the image on every side. The frame's buttons remove
 * the image through the container or mirror its bitmap. Touches on the frame move, resize or
 * rotate the frame, and each change is then copied back onto the image. The doTouch method picks a
 * mode when a gesture starts, and each move event goes to the handler for that mode.
 * alignByImageView copies the image's size and place onto the frame, and alignToImageView copies
 * them back the other way.
 */
package com.veltalin.layeredimageview

import android.content.Context
import android.graphics.PointF
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.minevan.sdks.liblayeredimageview.R

class RoleHolderController(val context: Context, val mParent: Layer, val mImageView: DragImageView) {
    val boxSize = context.resources.getDimension(R.dimen.role_op_box_size)
    val boxSizeHalf = context.resources.getDimension(R.dimen.role_op_box_size_half)

    val mAllowsForDragFrameLayout:LayeredImageViewContainer=mParent.mParent


    public val TOUCH_MODE_NONE = 0


    var controlView: ImageView? = null

    /**
     * Last finger position seen by drag, free-scale and rotation; each handler measures the next
     * step from it.
     */
    var lastPt: PointF = PointF()
    var mid: PointF = PointF(0f, 0f)
    /**
     * Finger spread that the next two-finger scale step is compared with; it changes only when a
     * step is applied.
     */
    var dist = 1f
    var scale = 1f

    var oriSize: PointF = PointF(0f, 0f)

    /**
     * Inflated with no parent, so the view has no layout params until it is added to mParent
     * below.
     */
    val mView =
        LayoutInflater.from(context).inflate(R.layout.layout_role_controller, null)

    val mOpClose:ControlImageView = mView.findViewById(R.id.role_op_close)!!
    val mOpFlip = mView.findViewById<ControlImageView>(R.id.role_op_flip)!!
    val mOpScale = mView.findViewById<ControlImageView>(R.id.role_op_scale)!!
    val mOpRotaion = mView.findViewById<ControlImageView>(R.id.role_op_rotation)

    val role_photo_container= mView.findViewById<ViewGroup>(R.id.role_photo_container)


    //TouchMode
    val TOUCH_MODE_DRAG:Int = 1
    val TOUCH_MODE_SCALE_PROPORTIONAL=2
    val TOUCH_MODE_SCALE_FREE=3
    val TOUCH_MODE_ROTATION =4

    private var mTouchMode = TOUCH_MODE_NONE

    init {

        mOpClose.setOnClickListener {
            this.mAllowsForDragFrameLayout.removeRole(mImageView)



        }

        mOpFlip.setOnClickListener {

            // The bitmap is replaced as well as shown, so a second flip works on the flipped
            // image.
            mImageView.originalBitmap =  BitmapHelper.FlipBitmap(mImageView.originalBitmap!!,true,false)
            mImageView.setImageBitmap(mImageView.originalBitmap)
        }

        mOpScale.isClickable=false


        mView.viewTreeObserver.addOnGlobalLayoutListener {
        }
        // This must come before alignByImageView, which reads and sets mView.layoutParams; those
        // exist only once the view is added.
        mParent.addView(mView)


        alignByImageView()
    }



    /**
     * A mode is chosen only on the first ACTION_DOWN; any up event, even one of two fingers, or a
     * cancel resets it. Always returns true so the rest of the gesture keeps arriving here.
     */
    fun doTouch(viewAt: View?, event: MotionEvent): Boolean {
        val view = mView

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A second ACTION_DOWN can't arrive mid-gesture, so this check only keeps a mode
                // that is still set.
                if (mTouchMode == TOUCH_MODE_NONE) {
                    lastPt.set(event.x, event.y)
                    // The scale and rotation handles get their own modes; a press anywhere else on
                    // the frame, close and flip included, starts a drag.
                    if (viewAt == mOpScale) {
                        mTouchMode = TOUCH_MODE_SCALE_FREE
                    } else if (viewAt == mOpRotaion) {
                        mTouchMode = TOUCH_MODE_ROTATION
                    } else {
                        mTouchMode = TOUCH_MODE_DRAG
                    }
                }
            }
            // 第二个手指按下时，若正好两指则记录两指间距离，进入等比缩放
            MotionEvent.ACTION_POINTER_DOWN -> {
                if (event.getPointerCount() == 2) {
                    var x = 0f
                    var y = 0f
                    dist = try {
                        x = event.getX(0) - event.getX(1)
                        y = event.getY(0) - event.getY(1)
                        Math.sqrt((x * x + y * y).toDouble()).toFloat()
                    } catch (e: Exception) {
                        Math.sqrt((x * x + y * y).toDouble()).toFloat()
                    }
                    // Spreads of 10px or less are ignored, so very close fingers don't set a tiny
                    // baseline that would make the scale ratio jump.
                    if (dist > 10f) {
                        mid.set((event.getX(0) + event.getX(1)) , (event.getY(0) + event.getY(1)) )
                        oriSize = PointF(view.width.toFloat(), view.height.toFloat())
                        mTouchMode = TOUCH_MODE_SCALE_PROPORTIONAL
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (mTouchMode == TOUCH_MODE_DRAG) {
                    doDrag(event)
                } else if (mTouchMode == TOUCH_MODE_SCALE_PROPORTIONAL) {
                    doScaleProportional(event)
                } else if (mTouchMode == TOUCH_MODE_SCALE_FREE) {
                    doScaleFree(event)
                } else if (mTouchMode == TOUCH_MODE_ROTATION) {
                    doRotaion(event)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> mTouchMode = TOUCH_MODE_NONE
        }
        return true
    }

    fun doDrag(event: MotionEvent): Boolean {
        // The move is relative to lastPt. For example, last (100,50) and current (130,40) shift
        // the frame by (+30,-10), and the image follows through alignToImageView.
        val x = event.x - lastPt.x
        var y = event.y - lastPt.y

        mView.x = mView.x + x
        mView.y = mView.y + y


        alignToImageView()

        lastPt.set(event.x, event.y)
        return true
    }

    fun doScaleProportional(event: MotionEvent): Boolean {
        if (event.pointerCount == 2) {
            var x = 0f
            var y = 0f
            val mDist = try {
                x = event.getX(0) - event.getX(1)
                y = event.getY(0) - event.getY(1)
                Math.sqrt((x * x + y * y).toDouble()).toFloat()
            } catch (e: Exception) {
                Math.sqrt((x * x + y * y).toDouble()).toFloat()
            }
            if (mDist > 10f) {
                // Ratio of the current spread to the last applied one. For example, 120/100 gives
                // 1.2, so a 300px-wide frame becomes 360px.
                scale = mDist / dist

                val tmpParam = mView.layoutParams
                // Both new sides must stay above twice the handle size. If not, nothing changes
                // and dist keeps its old value, so the next event is measured from the last
                // accepted spread.
                if (tmpParam.width * scale > boxSize * 2 && tmpParam.height * scale > boxSize * 2) {


                    val param = mView.layoutParams
                    val width = param.width * scale
                    val height = param.height * scale
                    val deltaWidth = width - mView.width
                    val deltaHeight = height - mView.height
                    // Moves the origin back by half the growth on each axis, so the frame grows
                    // around its centre. Growing by 60px wide moves x left by 30.
                    val x2 = mView.x - deltaWidth / 2
                    val y2 = mView.y - deltaHeight / 2
                    mView.x = x2
                    mView.y = y2

                    param.width = width.toInt()
                    param.height = height.toInt()
                    mView.layoutParams = param
                    dist = mDist

                    alignToImageView()
                    return true
                }
            }
        }
        return true
    }

    fun doScaleFree(event: MotionEvent): Boolean {

        val pt1 = PointF(
            mView.x + mView.measuredWidth / 2,
            mView.y + mView.measuredHeight / 2
        )
        val cur = PointF(event.getX(), event.getY())

        angleBetweenLines(cur, lastPt, pt1)

        // The handle's finger movement adds straight to the measured size, so dragging it 20px
        // right and 10px down makes the frame 20px wider and 10px taller.
        val width = mView.measuredWidth + (cur.x - lastPt.x)
        val height = mView.measuredHeight + (cur.y - lastPt.y)

        if (width > 2 * boxSize && height > 2 * boxSize) {
            val param = mView.layoutParams
            param.width = width.toInt()
            param.height = height.toInt()
            mView.layoutParams = param

            // lastPt moves only when a resize is applied. A rejected move carries over and is
            // checked again on the next event.
            lastPt.set(event.x, event.y)

            alignToImageView()
        }
        return true
    }


    fun doRotaion(event: MotionEvent): Boolean {
        // Pivot at the frame's centre in parent coordinates; angleBetweenLines turns the finger's
        // step from lastPt to cur around it into a rotation delta.
        val pt1 = PointF(
            mView.x + mView.measuredWidth / 2,
            mView.y + mView.measuredHeight / 2
        )
        val cur = PointF(event.getX(), event.getY())
        val result =
            angleBetweenLines(lastPt, cur, pt1)
        Log.d("rotaion", "rotaion=$result")
        // The delta adds to the current rotation, so each move event rotates a little more rather
        // than setting an absolute angle.
        mView.rotation = mView.rotation + result
        alignToImageView()
        lastPt.set(cur)
        return true
    }


    fun alignByImageView() {
        val imgParam = mImageView.layoutParams

        val ctrlParam = mView.layoutParams
        mView.x = mImageView.x - boxSizeHalf
        mView.y = mImageView.y - boxSizeHalf

        // For example, an image 200px wide with boxSizeHalf 20 gives a frame 240px wide that
        // starts 20px to its left.
        ctrlParam.width = (imgParam.width + 2 * boxSizeHalf).toInt()
        ctrlParam.height = (imgParam.height + 2 * boxSizeHalf).toInt()
        mView.layoutParams = ctrlParam
        mView.rotation = mImageView.rotation
    }


    fun alignToImageView() {
        val ctrlParam = mView.layoutParams

        mImageView.x = mView.x + boxSizeHalf
        mImageView.y = mView.y + boxSizeHalf

        // Inverse of alignByImageView: a 240px frame with boxSizeHalf 20 gives a 200px image
        // placed 20px inside the frame's corner.
        val width = ctrlParam.width - 2 * boxSizeHalf
        val height = ctrlParam.height - 2 * boxSizeHalf

        val imgParam = mImageView.layoutParams
        imgParam.width = width.toInt()
        imgParam.height = height.toInt()
        mImageView.layoutParams = imgParam
        mImageView.rotation = mView.rotation
    }
}
