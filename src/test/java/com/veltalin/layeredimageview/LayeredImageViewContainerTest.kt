/*
 * Tests LayeredImageViewContainer, which lays role bitmaps over a background and lets touches
 * drag, pinch, rotate, flip and remove them. Each container is measured and laid out at 400x400,
 * and layout runs again after every change because the assertions read the laid-out positions. The
 * focused role gets a frame whose handles are found by id. The tests check that saveToJson,
 * loadFromJson, makeBitmap and JsonToBitmap agree on positions and pixels.
 */
package com.veltalin.layeredimageview

import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.minevan.sdks.liblayeredimageview.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.StandInTest

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LayeredImageViewContainerTest : StandInTest() {

    private fun container() = LayeredImageViewContainer(RuntimeEnvironment.getApplication()).also { layout(it) }

    private fun layout(v: View) {
        // EXACTLY pins the view to 400x400, whatever its own layout params say.
        val spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        v.measure(spec, spec)
        v.layout(0, 0, 400, 400)
    }

    /** 100x50, left half red, right half blue. */
    private fun role(): Bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).apply {
        // Two coloured halves let one pixel read tell which side of the role lands where, and
        // whether it was flipped.
        for (x in 0 until 100) for (y in 0 until 50) setPixel(x, y, if (x < 50) Color.RED else Color.BLUE)
    }

    private fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    /** A two-finger event, both fingers at height [y]. */
    private fun pinch(v: View, action: Int, x0: Float, x1: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Pointer ids 0 and 1 equal the indices, so the view can follow each finger by id.
        val props = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
        val coords = arrayOf(x0, x1).map { MotionEvent.PointerCoords().apply { x = it; this.y = y } }.toTypedArray()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
    }

    @Test
    fun libraryIdsNameTheSameResourcesInTheAppTable() {
        // Every nested R class of the library, such as id or layout, must find a field of the same
        // name and value in the app's R class of the same kind.
        for (type in R::class.java.declaredClasses) {
            val app = Class.forName("com.ys.peaswalk.R$" + type.simpleName)
            for (f in type.declaredFields) assertEquals(f.name, f.getInt(null), app.getField(f.name).getInt(null))
        }
    }

    @Test
    fun roleAddedDraggedSavedLoadedBackAndPinched() {
        val c = container()
        val role = c.addRole(role(), true)
        // Laid out, the role sits at (400 - 100) / 2 = 150 and (400 - 50) / 2 = 175.
        layout(c)
        // centred in the 400x400 container at its own size
        assertEquals(150f, role.x); assertEquals(175f, role.y)

        // a drag that starts on the role moves it (and its frame) by the finger's way
        touch(c, MotionEvent.ACTION_DOWN, 200f, 200f)
        // Moving by (30, 20) puts the role at 180, 195.
        touch(c, MotionEvent.ACTION_MOVE, 230f, 220f)
        touch(c, MotionEvent.ACTION_UP, 230f, 220f)
        layout(c)
        assertEquals(180f, role.x); assertEquals(195f, role.y)

        val json = c.saveToJson()
        // Roles are saved in the middle array with position, width and focus; the background entry
        // is null when none was set.
        val saved = json.getJSONArray("middle").getJSONObject(0)
        assertEquals(180.0, saved.getDouble("x"), 0.0)
        assertEquals(100, saved.getInt("w"))
        assertTrue(saved.getBoolean("focused"))
        assertTrue(json.isNull("background"))

        val loaded = container()
        loaded.loadFromJson(json)
        layout(loaded)
        val back = loaded.getRoles().single() as DragImageView
        assertEquals(180f, back.x); assertEquals(195f, back.y)
        // The loaded role keeps the saved bitmap's pixels, red at its left edge.
        assertEquals(Color.RED, back.originalBitmap.getPixel(0, 0))
        // the lone loaded role gets the focus frame
        assertTrue(loaded.findViewById<View>(R.id.role_op_close) != null)

        // the view's rendering and the JSON's agree: role pixels over the white default background
        for (bmp in listOf(loaded.makeBitmap(), LayeredImageViewContainer.JsonToBitmap(json))) {
            // The role covers 180..280 by 195..245. x 190 falls in its red left half, x 270 in its
            // blue right half, and (10, 10) lies outside it.
            assertEquals(Color.WHITE, bmp.getPixel(10, 10))
            assertEquals(Color.RED, bmp.getPixel(190, 220))
            assertEquals(Color.BLUE, bmp.getPixel(270, 220))
        }
        // The preview is 200 wide, half the 400-pixel container.
        assertEquals(200, LayeredImageViewContainer.getPreviewFromJson(json).width)

        // fingers 60 px apart spread to 120: the frame (124x74) doubles about the role's centre (230, 220)
        val second = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        // The first finger goes down on the role; the second then joins as pointer index 1.
        touch(c, MotionEvent.ACTION_DOWN, 200f, 220f)
        pinch(c, second, 200f, 260f, 220f)
        pinch(c, MotionEvent.ACTION_MOVE, 170f, 290f, 220f)
        pinch(c, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 170f, 290f, 220f)
        touch(c, MotionEvent.ACTION_UP, 170f, 220f)
        layout(c)
        // The frame grows from 124x74 to 248x148, and the role, 12 px inside it on each side,
        // grows to 224x124. Centred at (230, 220), that gives x = 230 - 112 = 118 and y = 220 - 62
        // = 158.
        assertEquals(224, role.layoutParams.width)
        assertEquals(118f, role.x); assertEquals(158f, role.y)
    }

    @Test
    fun translucentDefaultBackgroundLeavesRolesOpaque() {
        val c = container()
        c.defaultBackgroundColor = 0x40FFFFFF
        c.addRole(role(), true)
        layout(c)
        for (bmp in listOf(c.makeBitmap(), LayeredImageViewContainer.JsonToBitmap(c.saveToJson()))) {
            // The translucent colour is kept exactly in both renderings, and the red role pixel at
            // (160, 200) stays fully opaque over it.
            assertEquals(0x40FFFFFF, bmp.getPixel(10, 10))
            assertEquals(Color.RED, bmp.getPixel(160, 200))
        }
    }

    @Test
    fun cancelledTouchLetsTheNextTapPickAgain() {
        val c = container()
        // With false, a role is added without focus, so no frame is shown at the start.
        val a = c.addRole(role(), false)
        c.addRole(role(), false)
        layout(c)
        // Role a is moved to the top-left corner. The second role stays at 150..250 by 175..225,
        // away from the tap at (300, 350).
        a.x = 0f; a.y = 0f
        // a gesture on role a ends in a cancel (e.g. a parent took it over)
        touch(c, MotionEvent.ACTION_DOWN, 20f, 20f)
        touch(c, MotionEvent.ACTION_CANCEL, 20f, 20f)
        // a tap on empty space then focuses no role
        touch(c, MotionEvent.ACTION_DOWN, 300f, 350f)
        touch(c, MotionEvent.ACTION_UP, 300f, 350f)
        // No close handle means no role ended up focused.
        assertNull(c.findViewById<View>(R.id.role_op_close))
    }

    @Test
    fun flipAndCloseHandles() {
        val c = container()
        val role = c.addRole(role(), true) as DragImageView
        layout(c)
        // Flip mirrors the bitmap left to right, so its first pixel turns from red to blue.
        c.findViewById<View>(R.id.role_op_flip)!!.performClick()
        assertEquals(Color.BLUE, role.originalBitmap.getPixel(0, 0))

        c.findViewById<View>(R.id.role_op_close)!!.performClick()
        // Close removes the role together with its frame.
        assertEquals(0, c.getRoles().size)
        assertNull(c.findViewById<View>(R.id.role_op_close))
    }

    @Test
    fun rotationHandleTurnsRoleAndFrame() {
        val c = container()
        val role = c.addRole(role(), true)
        layout(c)
        // rotation handle: bottom-left corner of the frame (frame 138,163 .. 262,237)
        touch(c, MotionEvent.ACTION_DOWN, 145f, 230f)
        // a quarter turn clockwise about the frame's centre (200, 200)
        touch(c, MotionEvent.ACTION_MOVE, 170f, 145f)
        // Seen from the centre, the finger goes from (-55, 30) to (-30, -55), the first vector
        // turned a quarter clockwise on screen. So the rotation becomes 90 degrees while x stays
        // 150.
        touch(c, MotionEvent.ACTION_UP, 170f, 145f)
        assertEquals(90f, role.rotation, 0.01f)
        assertEquals(150f, role.x)
        // a cancelled touch on the handle (now at 170, 145) leaves the next gesture a plain drag
        touch(c, MotionEvent.ACTION_DOWN, 170f, 145f)
        touch(c, MotionEvent.ACTION_CANCEL, 170f, 145f)
        // After the cancel, a drag from the centre moves the role by 10 without turning it
        // further.
        touch(c, MotionEvent.ACTION_DOWN, 200f, 200f)
        touch(c, MotionEvent.ACTION_MOVE, 210f, 200f)
        touch(c, MotionEvent.ACTION_UP, 210f, 200f)
        assertEquals(90f, role.rotation, 0.01f)
        assertEquals(160f, role.x)
    }
}
