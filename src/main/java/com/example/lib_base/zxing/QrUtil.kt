/*
 * Draws a QR code into a new bitmap, with an optional logo laid over its center.
 */
package com.example.lib_base.zxing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object QrUtil {
    /**
     * A width x height QR code of text, black on white, for invite and share posters. A logo, when
     * given, is drawn in the middle fifth.
     */
    @JvmStatic
    fun createImage(text: String, width: Int, height: Int, logo: Bitmap?): Bitmap {
        // MARGIN 1 keeps a one-module quiet border; the writer scales the code to fill width x
        // height.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, mapOf(EncodeHintType.CHARACTER_SET to "utf-8", EncodeHintType.MARGIN to 1))
        // Pixels are row-major: index 250 with width 100 is x 50, y 2.
        val pixels = IntArray(width * height) { if (matrix.get(it % width, it / width)) Color.BLACK else Color.WHITE }
        // copy gives a mutable bitmap, which Canvas needs to draw the logo.
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
        if (logo != null) {
            Canvas(bitmap).drawBitmap(logo, null, Rect(width * 2 / 5, height * 2 / 5, width * 3 / 5, height * 3 / 5), null)
        }
        return bitmap
    }
}
