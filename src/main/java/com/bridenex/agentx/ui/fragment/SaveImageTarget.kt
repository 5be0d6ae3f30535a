/*
 * A Glide target that saves one loaded bitmap as a PNG and reports when every image of a shared
 * list is done. Each load counts once toward the list held in images, whether it was saved or
 * failed; the companion map keeps that count per list, and the last count calls functor.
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

class SaveImageTarget(private val name:String, private val index: Int, private val fragment: FriendFragment, private val images: Ref.ObjectRef<*>, private val functor:()->Unit): CustomTarget<Bitmap>(){
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onHandled()
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // Every .jpg and .png is removed, then all characters except letters, digits and ( are
        // dropped; for example a_b(1).jpg becomes ab(1.png.
        val finalFileName =
            name.replace(".jpg", "")
                .replace(".png", "")
                .replace("[^(a-zA-Z0-9]".toRegex(), "") + ".png"
        if (FileUtils.getInstance().saveFile(resource, finalFileName)) {
            fragment.imageNames.add(finalFileName)
            val uri = Uri.fromFile(File(FileUtils.getInstance().getFilePath(finalFileName)))
            fragment.activity?.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
        // The callback runs once every image of the list is handled
        // Runs whether or not this save succeeded.
        onHandled()
    }

    private fun onHandled() {
        // total is read again on each call, so the list must keep its size until all loads finish;
        // an empty list calls functor on the first call.
        val total = (images.element as List<*>).size
        synchronized(handled) {
            // With three images, counts 1 and 2 are stored, the third call reaches 3, removes the
            // entry and calls functor once, outside the lock.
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
        private val handled = WeakHashMap<Any, Int>()
    }

}
