/*
 * Pager adapter for a banner of slides. Each page inflates home_slider_view and loads its slide
 * image into detailImg through GlideApp, with default_product as the fallback image. A tap passes
 * the page position to function. instantiateItem adds each page to the container and destroyItem
 * removes it. The returned LinearLayout is the page's key object, and isViewFromObject matches it
 * by identity.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter

import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.PortalData

class HomeSlideAdapter(val list: List<PortalData.SlideItem> = emptyList(), val context: Context? ,val function: (position:Int) -> Unit) :
    PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.home_slider_view, null)
        // The cast requires the root of home_slider_view to be a LinearLayout. Any other root
        // throws a ClassCastException here.
        val item_layout = view as LinearLayout
        val detailImgView = item_layout.findViewById(R.id.detailImg) as ImageView

        GlideApp.getInstance().glideLoad(
            context,
            list[position].image,
            detailImgView,
            R.mipmap.default_product
        )
        // The lambda captures this page's position, so slide index 2 always reports 2.
        detailImgView.setOnClickListener { function.invoke(position) }

        container!!.addView(item_layout)
        return item_layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as LinearLayout)
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

}
