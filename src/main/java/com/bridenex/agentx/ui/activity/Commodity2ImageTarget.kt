/*
 * Glide target that adds one product image URL to the commodity screen's image list once it loads.
 * It refreshes the pager adapter, and when the target for the last index finishes, it attaches
 * that adapter to the header's pager.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tmall.ultraviewpager.UltraViewPager

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ImageTarget(
        private val url: String
        , private val index: Int
        , private val commodity: Commodity2Activity
        , private val tempImages: List<String?>
) : CustomTarget<Drawable>() {
    /**
     * URLs are added in the order they finish loading, not by index. If index 2 of three finishes
     * first, its URL sits at position 0 and the adapter is attached at once; the images that
     * arrive later show up through notifyDataSetChanged.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        commodity.images.add(url)
        commodity.viewpageAdapter.notifyDataSetChanged()
        if (index == tempImages.size - 1) {
            commodity.headerView.findViewById<UltraViewPager>(com.bridenex.agentx.R.id.view_pager).adapter = commodity.viewpageAdapter
        }
    }

    /**
     * A failed URL is not added, but the last index still attaches the adapter, so the pager gets
     * one even when the final image fails.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        if (index == tempImages.size - 1) {
            commodity.headerView.findViewById<UltraViewPager>(com.bridenex.agentx.R.id.view_pager).adapter = commodity.viewpageAdapter
        }
        NLog.e("glide_", errorDrawable?.toString() ?: "nullError")
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }
}
