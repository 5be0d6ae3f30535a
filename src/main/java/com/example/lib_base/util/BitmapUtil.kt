/*
 * Renders a view into a new ARGB_8888 bitmap.
 */
package com.example.lib_base.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtil {
    /** Draws view, at its laid-out size, into a new bitmap (for share posters). */
    @JvmStatic
    fun printView(view: View): Bitmap {
        // A view not yet laid out has width or height 0, and createBitmap then throws
        // IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
