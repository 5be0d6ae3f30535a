/*
 * Glide target that saves each loaded bitmap as a PNG file, records the file name on the fragment
 * and asks the media scanner to index the file. Every instance that shares the same images holder
 * counts into one static map. The load that brings the count up to the list size runs functor once
 * and clears the entry. A failed load also counts toward that size.
 */
package com.bridenex.agentx.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.util.WeakHashMap
import kotlin.jvm.internal.Ref
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

class ImageSaveTarget(
    private val imageUrl: String,
    private val index: Int,
    private val fragment: WxGroupFragment,
    private val images: Ref.ObjectRef<MutableList<String>>,
    private val functor: () -> Unit
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(
        resource: Bitmap,
        transition: Transition<in Bitmap>?
    ) {
        // Removes ".jpg" and ".png" anywhere in the URL, then strips every character except ASCII
        // letters, digits and "(". For example, "h/a_b.jpg" becomes "hab.png".
        val fileName = imageUrl.replace(".jpg", "").replace(".png", "").let {
            Regex("[^(a-zA-Z0-9]").replace(it, "")
        } + ".png"
        if (FileUtils.getInstance()
                .saveFile(
                    resource,
                    fileName
                )
        ) {
            // Only files that were saved are recorded.
            fragment.imageNames.add(fileName)
            /**
             * 更新相册
             */
            val uri1 =
                Uri.fromFile(File(FileUtils.getInstance().getFilePath(fileName)))
            fragment.activity?.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    uri1
                )
            )
        }
        // functor runs once every image of the list is handled, whether or not this save
        // succeeded.
        onHandled()

    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onHandled()
    }

    private fun onHandled() {
        val total = images.element!!.size
        // The map is shared by all targets, so the read, increment and write happen under its
        // lock. For a list of 3, the first two calls store 1 and 2, and the third reaches 3,
        // removes the entry and calls functor outside the lock.
        synchronized(handled) {
            val count = (handled[images] ?: 0) + 1
            if (count < total) {
                handled[images] = count
                return
            }
            handled.remove(images)
        }
        functor()
    }

    companion object {
        /**
         * Weak keys let an entry go away once its images holder is no longer reachable.
         */
        private val handled = WeakHashMap<Any, Int>()
    }

}
