/*
 * Feeds a ViewPager one page per image URL in list: each page is inflated from me_slide_view, its
 * image is loaded through GlideApp with default_product as the default image, and a tap reports
 * the page position to function. The LinearLayout returned by instantiateItem is itself the page
 * key, which destroyItem removes and isViewFromObject matches by identity.
 */
package com.priremex.app.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.example.lib_base.img.GlideApp
import com.priremex.app.R

class MeSlideAdapter(
    val list: List<String> = emptyList(),
    val context: Context?,
    val function: (position: Int) -> Unit
) : PagerAdapter() {
    override fun getCount() = list.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var layout = LayoutInflater.from(container.context)
            .inflate(R.layout.me_slide_view, null) as LinearLayout
        var detailImg = layout.findViewById<ImageView>(R.id.detailImg)
        GlideApp.getInstance()
            .glideLoad(context, list[position], detailImg, R.mipmap.default_product)
        detailImg.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses the position captured when the page was built, so a tap on the third page
                // calls function(2).
                function(position)
            }
        })
        container.addView(layout)
        return layout
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }



    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
