/*
 * Holds three full-size child layers stacked as background, middle and foreground, and can flatten
 * the stack into a bitmap or serialize it to JSON. Only the middle layer holds the movable role
 * images; the two outer layers each carry one bitmap, reached through the backgroundBitmap and
 * foregroundBitmap properties. saveToJson writes the color, both outer bitmaps, a half-scale
 * preview and each role's bitmap, position, measured size, rotation and focus, and loadFromJson
 * clears the stack and rebuilds it from the same keys. JsonToBitmap and ObjectToBitmap paint the
 * same back-to-front order onto a new canvas, one from saved JSON and one from the live views.
 */
package com.veltalin.layeredimageview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import org.json.JSONArray
import org.json.JSONObject

class LayeredImageViewContainer: FrameLayout {
    /**
     * All three layers are created in every constructor before defaultBackgroundColor is assigned,
     * because its setter reads mBackgroundLayer.
     */
    internal val mBackgroundLayer:Layer
    internal val mMiddleLayer:Layer
    internal val mForegroundLayer:Layer

    /**
     * All four constructors run the same setup, so a change here must be repeated in the other
     * three.
     */
    constructor(context: Context): super(context){
        // Lets each layer draw beyond its own bounds instead of being clipped by this container.
        clipChildren = false

        mBackgroundLayer = Layer(context, this, false, "mBackgroundLayer")
        mBackgroundLayer.isClickable = false
        // FrameLayout draws children in the order they are added, so the middle layer paints over
        // the background and the foreground paints over both.
        addView(mBackgroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mMiddleLayer = Layer(context, this, true, "mMiddleLayer")
        // Only the middle layer is made clickable; the outer two are set not clickable.
        mMiddleLayer.isClickable = true
        addView(mMiddleLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mForegroundLayer = Layer(context, this, false, "mForegroundLayer")
        mForegroundLayer.isClickable = false
        addView(mForegroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Assigning here, after the layers exist, runs the setter and colors the background layer,
        // which the property initializer alone does not do.
        defaultBackgroundColor = Color.WHITE
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        clipChildren = false

        mBackgroundLayer = Layer(context, this, false, "mBackgroundLayer")
        mBackgroundLayer.isClickable = false
        addView(mBackgroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mMiddleLayer = Layer(context, this, true, "mMiddleLayer")
        mMiddleLayer.isClickable = true
        addView(mMiddleLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mForegroundLayer = Layer(context, this, false, "mForegroundLayer")
        mForegroundLayer.isClickable = false
        addView(mForegroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        defaultBackgroundColor = Color.WHITE
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        clipChildren = false

        mBackgroundLayer = Layer(context, this, false, "mBackgroundLayer")
        mBackgroundLayer.isClickable = false
        addView(mBackgroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mMiddleLayer = Layer(context, this, true, "mMiddleLayer")
        mMiddleLayer.isClickable = true
        addView(mMiddleLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mForegroundLayer = Layer(context, this, false, "mForegroundLayer")
        mForegroundLayer.isClickable = false
        addView(mForegroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        defaultBackgroundColor = Color.WHITE
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes){
        clipChildren = false

        mBackgroundLayer = Layer(context, this, false, "mBackgroundLayer")
        mBackgroundLayer.isClickable = false
        addView(mBackgroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mMiddleLayer = Layer(context, this, true, "mMiddleLayer")
        mMiddleLayer.isClickable = true
        addView(mMiddleLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mForegroundLayer = Layer(context, this, false, "mForegroundLayer")
        mForegroundLayer.isClickable = false
        addView(mForegroundLayer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        defaultBackgroundColor = Color.WHITE
    }

    fun addRole(bitmap: Bitmap, autoFocus:Boolean):ImageView
    {
        return mMiddleLayer.addRole(context, bitmap, autoFocus)
    }

    fun removeRole(role: ImageView){
        // The cast throws ClassCastException for any ImageView that is not a DragImageView.
        mMiddleLayer.removeView(role as DragImageView)
    }

    fun cleanRole(){
        // getRoles returns a new array, so removing views does not change the array being walked.
        for (item in getRoles()) removeRole(item)
    }

    fun cleanAll() {
        // Assigning null goes through the property setters, which clear each outer layer's
        // backgroundBitmap.
        foregroundBitmap = null
        backgroundBitmap = null
        for (item in mMiddleLayer.getRoles()) mMiddleLayer.removeView(item)
    }

    /**
     * An initializer writes the field without running the setter, so the layer color is applied
     * only by the constructors.
     */
    var defaultBackgroundColor: Int = Color.WHITE
        set(value) { field = value ; mBackgroundLayer.setBackgroundColor(value) }

    var backgroundBitmap: Bitmap?
        get() { return mBackgroundLayer.backgroundBitmap }
        set(value) { mBackgroundLayer.backgroundBitmap = value }

    var foregroundBitmap: Bitmap?
        get() { return mForegroundLayer.backgroundBitmap }
        set(value) { mForegroundLayer.backgroundBitmap = value }

    /**
     * Copies the middle layer's roles into a new array, so a caller changing the array does not
     * touch the layer.
     */
    fun getRoles():Array<ImageView>{
        val list = java.util.ArrayList<ImageView>()
        list.addAll(mMiddleLayer.getRoles())
        return list.toTypedArray()
    }

    // Searches the layers from front to back
    internal fun findViewByPoint(x:Float, y:Float, onlyClz: HashSet<Class<*>>) : View? {
        // The coordinates are truncated toward zero, so 12.9 becomes 12, and the first non-null
        // match wins, so a hit on the foreground hides anything under it.
        var view = findClzChildByPoint(mForegroundLayer, x.toInt(), y.toInt(), onlyClz)
        if (view == null) view = findClzChildByPoint(mMiddleLayer, x.toInt(), y.toInt(), onlyClz)
        if (view == null) view = findClzChildByPoint(mBackgroundLayer, x.toInt(), y.toInt(), onlyClz)
        return view
    }

    /**
     * Produces the object that loadFromJson and JsonToBitmap read back, using the same key names.
     */
    fun saveToJson() : JSONObject {
        val j = JSONObject()
        j.put("ver", "1.0")
        j.put("w", measuredWidth)
        j.put("h", measuredHeight)
        // The preview is rendered at half size, so an 800x600 container gives a 400x300 preview.
        j.put("preview", toBase64String(ObjectToBitmap(this, 0.5f)))
        j.put("defaultBackgroundColor", defaultBackgroundColor)
        if (mBackgroundLayer.backgroundBitmap == null) {
            // The cast selects put(String, Object), and a null value removes the key, so
            // loadFromJson later reads "" from optString and leaves the bitmap unset.
            j.put("background", null as String?)
        } else {
            j.put("background", toBase64String(mBackgroundLayer.backgroundBitmap!!))
        }
        if (mForegroundLayer.backgroundBitmap == null) {
            j.put("foreground", null as String?)
        } else {
            j.put("foreground", toBase64String(mForegroundLayer.backgroundBitmap!!))
        }
        val array = JSONArray()
        for (item in mMiddleLayer.getRoles()){
            val objectJson = JSONObject()
            // Every role must have an original bitmap, or the !! throws NullPointerException.
            val bitmap = item.getOriginalBitmap()!!
            objectJson.put("bitmap", toBase64String(bitmap))
            // x and y are the role's float view position, while w and h are its measured integer
            // size.
            objectJson.put("x", item.x)
            objectJson.put("y", item.y)
            objectJson.put("w", item.measuredWidth)
            objectJson.put("h", item.measuredHeight)
            objectJson.put("rotation", item.rotation)
            var focused = false
            // focused is true only for the role held by the focus controller, and false for all
            // roles when there is no controller.
            if (mMiddleLayer.focusRuleController != null){
                focused = mMiddleLayer.focusRuleController!!.mImageView == item
            }
            objectJson.put("focused", focused)
            array.put(objectJson)
        }
        j.put("middle", array)
        return j
    }

    fun loadFromJson(j:JSONObject){
        // Clearing first makes the loaded roles replace the current ones instead of being added to
        // them.
        cleanAll()

        val defaultBackgroundColor = j.optInt("defaultBackgroundColor", Color.WHITE)
        val background = j.optString("background")
        val foreground = j.optString("foreground")
        val middle = j.optJSONArray("middle")

        // The local val of the same name shadows the property, so this. is needed to reach the
        // setter that recolors the background layer.
        this.defaultBackgroundColor = defaultBackgroundColor
        // A missing key gives an empty string from optString, so that bitmap stays null after
        // cleanAll.
        if (background.isNotEmpty()){
            backgroundBitmap = BitmapHelper.stringToBitmap(background)
        }
        if (foreground.isNotEmpty()) {
            foregroundBitmap = BitmapHelper.stringToBitmap(foreground)
        }
        if (middle != null) {
            val length = middle.length()
            if (length > 0) {
                var i = 0
                // Runs indices 0 through length-1, so a length of 3 visits 0, 1 and 2 and breaks
                // at i = 3; getString and getDouble throw JSONException when a key is missing,
                // while focused defaults to false.
                while (true) {
                    val objectJson = middle.getJSONObject(i)
                    mMiddleLayer.addRole(
                        context,
                        BitmapHelper.stringToBitmap(objectJson.getString("bitmap"))!!,
                        objectJson.getDouble("x").toFloat(),
                        objectJson.getDouble("y").toFloat(),
                        objectJson.getDouble("w").toFloat(),
                        objectJson.getDouble("h").toFloat(),
                        objectJson.getDouble("rotation").toFloat(),
                        objectJson.optBoolean("focused")
                    )
                    i++
                    if (i >= length) break
                }
            }
            // A lone role gets the focus
            val array = mMiddleLayer.getRoles()
            // A single role is focused even if it was saved unfocused; the check runs only when a
            // middle array is present.
            if (array.size == 1){
                mMiddleLayer.focusImageView(array[0])
            }
        }
    }
    
    /**
     * Bitmap.createBitmap rejects a zero width or height, so this needs a measured container and a
     * scale large enough to leave at least one pixel.
     */
    fun makeBitmap(scale:Float=1f):Bitmap{
        return ObjectToBitmap(this, scale)
    }

    companion object{
        /**
         * Rebuilds the picture from saved JSON without any view; sizes are truncated, so a saved
         * width of 801 at scale 0.5 gives 400.
         */
        fun JsonToBitmap(j:JSONObject, scale:Float=1f):Bitmap {
            val width = (j.getInt("w") * scale).toInt()
            val height = (j.getInt("h") * scale).toInt()
            val defaultBackgroundColor = j.optInt("defaultBackgroundColor", Color.WHITE)
            val background = BitmapHelper.stringToBitmap(j.optString("background"))
            val foreground = BitmapHelper.stringToBitmap(j.optString("foreground"))
            val middle = j.optJSONArray("middle")
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()

            paint.color = defaultBackgroundColor
            paint.style = Paint.Style.FILL
            // Fills the whole canvas with the saved color before any bitmap is drawn.
            canvas.drawRect(Rect(0, 0, width, height), paint)
            // The bitmaps are drawn with this paint, so it drops the fill color's alpha.
            paint.alpha = 0xFF
            if (background != null) {
                // The background is stretched to the full canvas, whatever its own size.
                canvas.drawBitmap(background, Rect(0, 0, background.width, background.height), RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
            }
            if (middle != null) {
                val length = middle.length()
                if (length > 0) {
                    var i = 0
                    while (true) {
                        val objectJson = middle.getJSONObject(i)
                        val bmp = BitmapHelper.stringToBitmap(objectJson.getString("bitmap"))!!

                        // Positions and sizes are multiplied by scale, but the rotation angle is
                        // left as saved.
                        val viewX = objectJson.getDouble("x").toFloat() * scale
                        val viewY = objectJson.getDouble("y").toFloat() * scale
                        val viewW = objectJson.getDouble("w").toFloat() * scale
                        val viewH = objectJson.getDouble("h").toFloat() * scale
                        val viewR = objectJson.getDouble("rotation").toFloat()

                        canvas.save()
                        // Rotates about the role's center, so x=100, y=50, w=200, h=100 at scale 1
                        // pivots at (200, 100).
                        canvas.rotate(viewR, viewX+(viewW/2), viewY+(viewH/2))
                        canvas.drawBitmap(
                            bmp,
                            Rect(0,0,bmp.width,bmp.height),
                            RectF(viewX, viewY, viewX+viewW, viewY+viewH),
                            paint
                        )
                        // Restoring drops this role's rotation before the next role or the
                        // foreground is drawn.
                        canvas.restore()

                        i++
                        if (i >= length) break
                    }
                }
            }
            // The foreground is drawn last, over every role, matching the view order.
            if (foreground != null) {
                canvas.drawBitmap(foreground, Rect(0, 0, foreground.width, foreground.height), RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
            }
            return bitmap
        }

        fun getPreviewFromJson(j: JSONObject):Bitmap{
            // Returns the half-scale preview written by saveToJson; the !! throws if
            // stringToBitmap returns null.
            return BitmapHelper.stringToBitmap(j.optString("preview"))!!
        }

        /**
         * Same drawing steps as JsonToBitmap, but reads sizes, bitmaps and role placement from the
         * live views instead of JSON.
         */
        internal fun ObjectToBitmap(container:LayeredImageViewContainer, scale:Float=1f):Bitmap {
            val width = (container.measuredWidth * scale).toInt()
            val height = (container.measuredHeight * scale).toInt()

            val backgroundBitmap = container.backgroundBitmap
            val foregroundBitmap = container.foregroundBitmap
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint()

            paint.color = container.defaultBackgroundColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(Rect(0, 0, width, height), paint)
            paint.alpha = 0xFF

            if (backgroundBitmap != null) canvas.drawBitmap(backgroundBitmap, Rect(0,0,backgroundBitmap.width,backgroundBitmap.height), RectF(0f,0f,width.toFloat(),height.toFloat()), paint)
            // Roles are drawn in array order, so later roles paint over earlier ones.
            val array = container.mMiddleLayer.getRoles()
            // The loop visits indices 0 through lastIndex and is skipped when there are no roles.
            val lastIndex = array.size - 1
            if (lastIndex >= 0) {
                var i:Int= 0
                while (true) {
                    val item = array[i]
                    // As in saveToJson, a role without an original bitmap makes the !! throw.
                    val bmp = item.getOriginalBitmap()!!
                    val viewX = item.x * scale
                    val viewY = item.y * scale
                    val viewW = item.measuredWidth * scale
                    val viewH = item.measuredHeight * scale
                    val rotation = item.rotation

                    canvas.save()
                    canvas.rotate(rotation, viewX+(viewW/2), viewY+(viewH/2))
                    canvas.drawBitmap(
                        bmp,
                        Rect(0,0,bmp.width,bmp.height),
                        RectF(viewX, viewY, viewX+viewW, viewY+viewH),
                        paint
                    )
                    canvas.restore()

                    i++
                    if (i > lastIndex) break
                }
            }
            if (foregroundBitmap != null) canvas.drawBitmap(foregroundBitmap, Rect(0,0,foregroundBitmap.width,foregroundBitmap.height), RectF(0f,0f,width.toFloat(),height.toFloat()), paint)
            return bitmap
        }
    }
}
