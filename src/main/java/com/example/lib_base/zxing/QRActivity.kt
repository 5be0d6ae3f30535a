/*
 * Reads a QR code from a still picture and returns its text to the caller. onCreate answers at
 * once when started with a data Uri, and otherwise waits for the pick button. onActivityResult
 * feeds the picked image to decode, and answer sets the result and finishes.
 */
package com.example.lib_base.zxing

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import com.example.lib_base.R
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * The scan screen that IntentIntegrator starts. With no camera, it reads the QR code in a picture:
 * the one in the starting Intent's data, or one the user picks. It answers with result code 99 and
 * the text in the "content" extra, which has no text when no code could be read.
 */
class QRActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        findViewById<Button>(R.id.btn_qr_pick).setOnClickListener {
            // The picked image comes back in onActivityResult under PICK_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), PICK_IMAGE)
        }
        intent.data?.let { answer(decode(it)) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val picture = data?.data
        // A cancelled pick, or one without a Uri, sets no result and keeps the screen open.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && picture != null) answer(decode(picture))
    }

    /** The text of the QR code in the picture at uri, null when there is none to read. */
    private fun decode(uri: Uri): String? = try {
        // A null bitmap, an unreadable Uri or a picture with no code all throw here and end in the
        // catch, giving null.
        val bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    } catch (e: Exception) {
        null
    }

    private fun answer(content: String?) {
        setResult(RESULT_CONTENT, Intent().putExtra("content", content))
        finish()
    }

    companion object {
        const val RESULT_CONTENT = 99
        private const val PICK_IMAGE = 1
    }
}
