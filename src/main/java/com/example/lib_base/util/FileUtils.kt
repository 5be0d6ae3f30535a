/*
 * Saves bitmaps as files in one subfolder of the public pictures directory, and turns a picked uri
 * into a file path. The singleton's folder is fixed when it is created, and every name-taking
 * method joins the name onto it. All save variants end in the two-argument saveFile, which creates
 * the folder and compresses the image.
 */
package com.example.lib_base.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Saved images: each name is a file in the pictures folder's "priremex" folder. */
class FileUtils private constructor() {
    private val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "priremex")

    fun getFilePath(name: String): String = File(dir, name).path

    fun isFileExits(name: String): Boolean = File(dir, name).exists()

    /** Writes bitmap under name, as a PNG for a ".png" name, else as a JPEG; false when it cannot. */
    fun saveFile(bitmap: Bitmap, name: String): Boolean = try {
        // The result of mkdirs is ignored; a folder that cannot be made surfaces as an IOException
        // when the stream opens.
        dir.mkdirs()
        val format = if (name.endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // The value of use is compress's boolean, so a failed compress returns false without
        // throwing; quality 100 is ignored for PNG.
        FileOutputStream(File(dir, name)).use { bitmap.compress(format, 100, it) }
    } catch (e: IOException) {
        false
    }

    fun saveBitmap(bitmap: Bitmap, name: String) = saveFile(bitmap, name)

    /** Saves the index-th share image as "share_image_<index>.jpg". */
    fun saveBitmap(bitmap: Bitmap, index: Int) = saveFile(bitmap, "share_image_$index.jpg")

    /** As saveFile, and a saved file is then announced to the gallery. */
    fun saveFile(bitmap: Bitmap, name: String, context: Context?): Boolean = saveFile(bitmap, name).also {
        // Only a successful save broadcasts, and a null context skips the broadcast.
        if (it) context?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(dir, name))))
    }

    companion object {
        /**
         * Created eagerly with the companion, so every getInstance caller shares this one object.
         */
        private val instance = FileUtils()

        @JvmStatic
        fun getInstance() = instance

        /** The file path behind a picked file's uri (file: or a media content: uri), "" if none. */
        @JvmStatic
        fun getFilePathByUri(context: Context, uri: Uri): String {
            // A file: uri gives its path directly, or an empty string when the uri has no path.
            if (uri.scheme == "file") return uri.path ?: ""
            // A null cursor, an empty result or a null column all fall through to an empty string.
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0) ?: ""
            }
            return ""
        }
    }
}
