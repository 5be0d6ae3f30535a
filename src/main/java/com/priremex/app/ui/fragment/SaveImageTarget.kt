/*
 * Glide target that saves a loaded bitmap as a PNG file and registers it with the media scanner.
 * Each instance handles one image of a batch. The instance whose pos is the last index of
 * total_pos runs functor, whether its load succeeded or failed.
 */
package com.priremex.app.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class SaveImageTarget(
    private val url: String,
    private val pos: Int,
    private val fragment: WxGroupFragment,
    private val total_pos: List<String>,
    private val functor: () -> Unit
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // The extension is dropped, then every character except letters, digits and "(" is
        // removed, e.g. "a/b-1.jpg" becomes "ab1" and then "ab1.png".
        val filename = url.replace(".jpg", "")
                        .replace(".png", "")
                .replace("[^(a-zA-Z0-9]".toRegex(), "") + ".png"
        // The fragment only records the name and the media scan is only requested when the save
        // reports success.
        if (FileUtils.getInstance().saveFile(resource, filename)) {
            fragment.imageNames.add(filename)
            val uri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(filename)))
            fragment.activity?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri
                )
            )
        }

        // For a 3-item list, only the target with pos 2 calls functor, e.g. to signal the end of
        // the batch.
        if (pos == total_pos.size - 1) {
            functor()
        }

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (pos == total_pos.size - 1) {
            functor()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

}
