/*
 * Pager adapter that shows the commodity screen's image URLs. It reads the list live through the
 * factory's activity, so the page count follows images added later.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bridenex.agentx.R

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView

import sen.yuan.magic.magic_core.app_module.GlideApp

class Commodity2PagerAdapter(
        private val factory: Commodity2PagerAdapterFactory
) : PagerAdapter() {
    /**
     * The object returned for each page is its ImageView, so comparing it with the view is enough.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        return factory.commodity.images.size
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    /**
     * The ImageView is added to the container inside its init block. After that, Glide loads the
     * URL at this position, showing a placeholder until it arrives.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val imageView = AnkoContext.create(factory.commodity).imageView {
            collection.addView(this)
        }
        GlideApp.with(imageView.context).load(factory.commodity.images[position])
                .placeholder(R.mipmap.default_product).into(imageView)
        return imageView
    }
}
