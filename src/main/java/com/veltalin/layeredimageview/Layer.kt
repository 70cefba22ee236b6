/*
 * Stacks draggable role images over a full-size background image, and routes touches and focus
 * among them. Each touch gesture is locked to the role or control view that the parent container
 * finds under the first finger-down. Every event is then passed to the current
 * RoleHolderController, and a short tap is turned into a click. Focus is kept as one controller
 * built on the parent's foreground layer, and it is replaced whenever the focused role changes.
 * addRole sizes and centres images from measuredWidth and measuredHeight, so it needs the layer to
 * have been measured.
 */
package com.veltalin.layeredimageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import kotlin.math.sqrt

class Layer(
    context: Context,
    val mParent: LayeredImageViewContainer,
    val mCanTouch: Boolean,
    var tag: String = ""
) :
    FrameLayout(context) {
    /**
     * Added first, so it sits below every role, and it fills the layer with its picture stretched
     * by FIT_XY.
     */
    val mBackground = ImageView(context)

    init {
        mBackground.scaleType = ImageView.ScaleType.FIT_XY
        mBackground.adjustViewBounds = true
        addView(mBackground, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply { gravity = Gravity.CENTER })
    }

    /**
     * The setter stores the bitmap as the view background, not its image. The getter returns null
     * when nothing is set or the background is some other drawable.
     */
    var backgroundBitmap: Bitmap?
    set(bmp) {
        mBackground.setBackgroundDrawable(
            BitmapDrawable(bmp)
        )
    }

    get() {
        val draw = mBackground.background
        if (draw == null || draw !is BitmapDrawable) return null
        return draw.bitmap
    }

    val touchDownPt = PointF()
    var mCaptureView: View? = null
        set(value) {
            field = value
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every other event claims the whole gesture, so ACTION_UP and
        // ACTION_CANCEL also arrive here.
        if (!mCanTouch) return false
        val x = event.x
        val y = event.y
        val pt = PointF(x, y)
        // The hit view is picked only on ACTION_DOWN, and only if nothing is held yet. It then
        // stays the target for the whole gesture until ACTION_UP or ACTION_CANCEL clears it.
        if (event.actionMasked == MotionEvent.ACTION_DOWN && mCaptureView == null) {
            mCaptureView = (mParent as LayeredImageViewContainer).findViewByPoint(
                pt.x,
                pt.y,
                hashSetOf(
                    ControlImageView::class.java,
                    DragImageView::class.java
                )
            )
        }
        // Runs before the state below changes, with the captured view possibly null, for every
        // event of the gesture.
        focusRuleController?.doTouch(mCaptureView, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownPt.set(x, y)
            }

            MotionEvent.ACTION_UP -> {
                //用户手按下抬起距离小于10时 需要设为点击事件
                val dx = touchDownPt.x - x
                val dy = touchDownPt.y - y
                // Example: down at (100,100), up at (106,108) gives dx -6, dy -8 and distance 10,
                // which is not below 10, so no click fires.
                val distance = sqrt(dx * dx + dy * dy)
                val role = getRoles()
                // With no roles, any release counts as a layer click whatever the distance moved.
                if (role.isEmpty()) {
                    onClickEvent()//直接触发layer的点击事件
                } else if (distance < 10f) {
                    //手指未捕获view时 触发layer的点击事件
                    if (mCaptureView == null) {
                        onClickEvent()
                    } else {
                        // A captured ControlImageView gets no click here. callOnClick runs the
                        // focus listener set in addRole even though the role is not clickable.
                        if (mCaptureView is DragImageView) {
                            (mCaptureView as DragImageView).callOnClick()
                        }
                    }
                }
                mCaptureView = null
            }

            MotionEvent.ACTION_CANCEL -> mCaptureView = null
        }
        return true
    }

    /**
     * Passing null drops focus, except that a lone role always keeps its controller.
     */
    fun onClickEvent() {
        focusImageView(null)
    }

    //角色可拖入的控制器
    internal var focusRuleController: RoleHolderController? = null

    /**
     * Layer 1000x800 and bitmap 300x300: it fits within 500x400, so it keeps its own size at
     * (350,250). Bitmap 600x300: it is too wide, so its height becomes 400 and its width 800, at
     * (100,0). Before measurement both sizes are 0, which gives a zero-sized role.
     */
    fun addRole(context: Context, bitmap: Bitmap, autoFocus: Boolean): DragImageView {
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        val initWidth: Float
        val initHeight: Float
        if (bitmap.width <= parentWidth / 2 && bitmap.height <= parentHeight / 2) {
            initWidth = bitmap.width.toFloat()
            initHeight = bitmap.height.toFloat()
        } else {
            val optimalHeight = measuredHeight * 0.5f
            initHeight = optimalHeight
            val ratio = initHeight / bitmap.height
            initWidth = bitmap.width * ratio
        }
        return addRole(
            context,
            bitmap,
            (measuredWidth - initWidth) / 2f,
            (measuredHeight - initHeight) / 2f,
            initWidth,
            initHeight,
            0f,
            autoFocus
        )
    }

    fun addRole(
        context: Context,
        bitmap: Bitmap,
        x: Float,
        y: Float,
        w: Float,
        h: Float,
        rotation: Float,
        autoFocus: Boolean
    ): DragImageView {
        val dragImageView = DragImageView(context)
        dragImageView.setOriginalBitmap(bitmap)
        dragImageView.scaleType = ImageView.ScaleType.FIT_XY
        dragImageView.setImageBitmap(bitmap)
        addView(dragImageView, w.toInt(), h.toInt())
        dragImageView.x = x//平移
        dragImageView.y = y
        // Assigning the params back asks for a fresh layout with the truncated integer size.
        dragImageView.layoutParams.apply {
            width = w.toInt()
            height = h.toInt()
        }.let {
            dragImageView.layoutParams = it
        }
        dragImageView.rotation = rotation//旋转
        dragImageView.setOnClickListener {
            focusImageView(dragImageView)
        }
        // setOnClickListener had turned clickable on. Turning it off leaves clicks to the layer's
        // tap handling.
        dragImageView.isClickable = false
        if (autoFocus) focusImageView(dragImageView)
        return dragImageView
    }

    override fun addView(child: View) {
        super.addView(child)
        if (child is DragImageView) {
            val n = getRoles().size
        }
    }

    /**
     * Removing the focused role resets focus, and this hands it to the last role if only one
     * remains.
     */
    override fun removeView(view: View) {
        super.removeView(view)
        if (view is DragImageView) {
            val focusController = focusRuleController
            if (focusController != null && focusController.mImageView == view) {
                focusImageView(null)
            }
        }
    }

    /**
     * Roles come out in child order, which is their drawing order, and the background view is
     * excluded.
     */
    fun getRoles(): Array<DragImageView> {
        val lst = ArrayList<DragImageView>()
        for (child in children) {
            if (child is DragImageView) {
                lst.add(child)
            }
        }
        return lst.toTypedArray()
    }

    //聚焦某个层
    fun focusImageView(focusImageView: ImageView?) {
        val roles = getRoles()
        //在前景层上添加规则指示view
        val foreground = (mParent as LayeredImageViewContainer).mForegroundLayer
        // With exactly one role the argument is ignored. The controller is rebuilt only if it is
        // bound to a different view, so repeated calls keep the same one.
        if (roles.size == 1) {//仅一个角色可操作
            val onlyRole = roles[0]
            focusRuleController.let {
                if (it == null) {
                    focusRuleController = RoleHolderController(
                        context,
                        foreground,
                        onlyRole
                    )
                } else {//it不为空
                    if (it.mImageView != onlyRole) {
                        foreground.removeView(it.mView)
                        focusRuleController = RoleHolderController(
                            context,
                            foreground,
                            onlyRole
                        )
                    }
                }
            }
        } else {
            // With zero or several roles the old indicator leaves the foreground. A non-null
            // argument must be a DragImageView, or the cast fails.
            focusRuleController.let {
                if (it != null) {
                    foreground.removeView(it.mView)
                    focusRuleController = null
                }
            }
            if (focusImageView != null)
                focusRuleController = RoleHolderController(
                    context,
                    foreground,
                    focusImageView as DragImageView
                )
            else focusRuleController = null
        }
    }

}
