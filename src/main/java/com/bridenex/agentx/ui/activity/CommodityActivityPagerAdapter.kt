/*
 * Builds one pager page for each URL in the activity's images list: an ImageView loaded by Glide
 * with a default placeholder. Each view is its own page key, so instantiateItem returns it and
 * destroyItem removes it.
 */
package com.bridenex.agentx.ui.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import com.bridenex.agentx.R

import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.imageView

import sen.yuan.magic.magic_core.app_module.GlideApp

class CommodityActivityPagerAdapter(private val outer: CommodityPagerAdapterFactory) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        // The count is read live, so pages grow as URLs are appended to images.
        return outer.activity.images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context: Context = outer.activity
        // addView runs inside the builder block, so the view is already in the container when
        // Glide loads into it.
        val view_: ImageView = AnkoContextImpl(context, context, false).imageView {
            container.addView(this)
        }
        GlideApp.with(view_.context).load(outer.activity.images[position]).placeholder(R.mipmap.default_product).into(view_)
        return view_
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
