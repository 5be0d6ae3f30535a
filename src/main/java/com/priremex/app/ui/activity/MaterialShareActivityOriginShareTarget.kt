package com.priremex.app.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.LinearLayout

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData

import kotlin.jvm.internal.Ref

import java.util.WeakHashMap
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.FileUtils

/**
 * Handles one image load. It saves the bitmap and appends its path to imagesPath; an image that
 * fails to load is counted and left out.
 */
class MaterialShareActivityOriginShareTarget(
    private val index: Int,
    private val activity: MaterialShareActivity,
    private val productRef: Ref.ObjectRef<CommonProductData>,
    private val imageContentListRef: Ref.ObjectRef<List<*>>,
    private val functor: () -> Unit
) : CustomTarget<Bitmap>() {
    override fun onLoadCleared(placeholder: Drawable?) = Unit
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        FileUtils.getInstance()
            .saveFile(resource, productRef.element!!.id.toString() + index + ".png")
        activity.imagesPath.add(
            FileUtils.getInstance()
                .getFilePath(productRef.element!!.id.toString() + index + ".png")
        )
        shareIfAllHandled()
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        failed[imageContentListRef] = (failed[imageContentListRef] ?: 0) + 1
        shareIfAllHandled()
    }

    private fun shareIfAllHandled() {
        // Run the share action once every image has been saved or has failed to load
        if (activity.imagesPath.size + (failed[imageContentListRef] ?: 0) == imageContentListRef.element!!.size) {
            // Posting defers functor to the UI queue instead of running it inside the Glide
            // callback.
            activity.findViewById<LinearLayout>(R.id.layout_share_setting).post { functor() }
        }
    }

    companion object {
        // Failed loads per originShare call, keyed by its list reference.
        private val failed = WeakHashMap<Any, Int>()
    }
}
