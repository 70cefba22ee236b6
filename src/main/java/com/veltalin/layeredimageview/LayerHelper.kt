/*
 * Geometry for touch handling on layered views. The hit test walks children from the top of the
 * drawing order down. The angle helper measures how far a finger turned around a centre.
 */
package com.veltalin.layeredimageview

import android.graphics.Matrix
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import kotlin.math.atan2

/**
 * Topmost visible view under (x, y) of parent's coordinates whose class is one of onlyClz,
 * searched through nested groups; translation and rotation of each view are taken into account.
 */
internal fun findClzChildByPoint(parent: ViewGroup, x: Int, y: Int, onlyClz: HashSet<Class<*>>): View? =
    findIn(parent, x.toFloat(), y.toFloat(), onlyClz)

private fun findIn(parent: ViewGroup, x: Float, y: Float, onlyClz: HashSet<Class<*>>): View? {
    // Later children draw on top, so going from last to first makes the first hit the topmost
    // view.
    for (i in parent.childCount - 1 downTo 0) {
        val child = parent.getChildAt(i)
        if (child.visibility != View.VISIBLE) continue
        // Moves the point into the child's frame by adding the parent's scroll and subtracting the
        // child's layout position.
        val pt = floatArrayOf(x + parent.scrollX - child.left, y + parent.scrollY - child.top)
        // The view matrix holds translation, scale and rotation about the pivot; mapping through
        // its inverse tests the point against the untransformed child, so a child turned 90° is
        // hit where it shows on screen.
        if (!child.matrix.isIdentity) {
            val inverse = Matrix()
            child.matrix.invert(inverse)
            inverse.mapPoints(pt)
        }
        if (pt[0] < 0 || pt[1] < 0 || pt[0] >= child.width || pt[1] >= child.height) continue
        // A matching view is returned even when it is a group, without searching inside it.
        if (child.javaClass in onlyClz) return child
        // A non-matching group is searched with the point already in its own frame; a miss there
        // moves on to the next sibling below.
        if (child is ViewGroup) findIn(child, pt[0], pt[1], onlyClz)?.let { return it }
    }
    return null
}

/** Signed angle in degrees, turning from the line center→from to the line center→to. */
internal fun angleBetweenLines(from: PointF, to: PointF, center: PointF): Float {
    val a1 = atan2((from.y - center.y).toDouble(), (from.x - center.x).toDouble())
    val a2 = atan2((to.y - center.y).toDouble(), (to.x - center.x).toDouble())
    var degrees = Math.toDegrees(a2 - a1)
    // Keeps the result in -180..180, so a drag across the ±180 line counts as a small turn. For
    // example, from at 170° and to at -170° gives -340, wrapped to 20.
    if (degrees > 180) degrees -= 360 else if (degrees < -180) degrees += 360
    return degrees.toFloat()
}
