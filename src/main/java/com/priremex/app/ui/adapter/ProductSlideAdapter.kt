/*
 * Shows one image page per URL in list, and tapping a page opens ImageViewer over the whole list
 * at that index. Each page view is itself the key object the ViewPager tracks, so instantiateItem,
 * destroyItem and isViewFromObject all rely on that identity.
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
import com.example.lib_base.img.ImageViewer
import com.priremex.app.R

import sen.yuan.magic.magic_core.commonX

class ProductSlideAdapter(
    val list: List<String> = emptyList(),
    val context: Context?
) :
    PagerAdapter() {
    override fun getCount() = list.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated with no parent, so the root's XML layout params are dropped and addView applies
        // the container's defaults.
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.home_slider_view, null) as LinearLayout
        val imageView = view.findViewById<ImageView>(R.id.detailImg)
        GlideApp.getInstance().glideLoad(context, list[position], imageView, R.mipmap.default_product)
        imageView.setOnClickListener {
            // With no current activity, the tap does nothing.
            commonX.currentActivity?.run {
                ImageViewer.showDialog(list, position, supportFragmentManager)
            }
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
}
