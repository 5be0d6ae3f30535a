/*
 * Glide target that saves one loaded bitmap under a cleaned-up name, records that name on the
 * FriendFragment and asks the media scanner to index the file. Each instance covers one position
 * in images, and only the instance whose index is the last position runs functor, whether it saved
 * or failed.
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

internal class ImageSaveTarget(private val fileName:String, private val index:Int, private val fragment:FriendFragment,
                               private val images:List<*>, private val functor: () -> Unit
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // A failure saves nothing but still ends the batch when it happens at the last index.
        if (index == images.size - 1){
            functor.invoke()
        }
    }

    override fun onResourceReady(
        bitmap: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // Removes every ".jpg" and ".png", then every character other than letters, digits and
        // "(", and appends ".png"; for example "IMG_01.jpg" becomes "IMG01.png".
        val saveFileName = (fileName
            .replace(".jpg", "")
            .replace(".png", "")
                .replace("[^(a-zA-Z0-9]".toRegex(),
            "")
                ) +
                ".png"

        val isSaveSuccess =
            FileUtils.getInstance().saveFile(bitmap, saveFileName)
        /*把文件名添加至列表*/
        if (isSaveSuccess){
            fragment.imageNames.add(saveFileName)
            /*通知媒体库扫描已保存文件*/
            val uri = Uri.fromFile(
                File(FileUtils.getInstance().getFilePath(saveFileName))
            )
            val intent = Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri
            )
            // The broadcast is skipped when the fragment has no activity.
            fragment.activity?.sendBroadcast(intent)
        }
        if (index == images.size - 1){
            functor.invoke()
        }

    }
}
