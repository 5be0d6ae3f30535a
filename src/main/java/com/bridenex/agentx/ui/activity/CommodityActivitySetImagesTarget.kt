/*
 * Glide target for one image URL in the tempImages batch. On success it appends the URL to the
 * activity's images and refreshes the pager adapter, so failed URLs never become pages. Once the
 * target holding the batch's last index finishes, whether it loaded or failed, the adapter is
 * attached to the header's view pager.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tmall.ultraviewpager.UltraViewPager
import com.bridenex.agentx.R

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CommodityActivitySetImagesTarget(private val url_: String, private val index: Int, private val activity: CommodityActivity, private val tempImages: MutableList<String>) : CustomTarget<Drawable>() {

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        if (index == tempImages.size - 1) {
            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).adapter = activity.viewpageAdapter
        }
        NLog.e("glide_", errorDrawable?.toString() ?: "nullError")
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        activity.images.add(url_)
        activity.viewpageAdapter.notifyDataSetChanged()

        // The check is keyed on index, not on which load finishes last.
        if (index == tempImages.size - 1) {
            activity.headerView.findViewById<UltraViewPager>(R.id.view_pager).adapter = activity.viewpageAdapter
        }
    }


}
