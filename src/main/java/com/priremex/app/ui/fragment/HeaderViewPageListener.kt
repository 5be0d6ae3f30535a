/*
 * When the header carousel settles on a page, reads that slide's bg_color and falls back to the
 * red colour resource if it cannot be used. It then posts the colour as an ActionChangeViewPager
 * event and applies it to the fragment's bottom shape. Scroll and scroll-state callbacks do
 * nothing.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.priremex.app.R
import com.priremex.app.actions.ActionChangeViewPager
import com.tmall.ultraviewpager.UltraViewPager
import org.greenrobot.eventbus.EventBus

internal class HeaderViewPageListener(private val pager: UltraViewPager,private val outer:HomeTabOneFragmentHeaderView) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {
        var bg = ContextCompat.getColor(outer.fragment.requireActivity(), R.color.red)
        try {
            // Reads pager.currentItem rather than position. An out-of-range index or an unparsable
            // colour string throws here and leaves the red default.
            bg =
                Color.parseColor(outer.fragment.imgList[pager.currentItem].bg_color)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().post(ActionChangeViewPager(bg))
        outer.fragment.bottomCircleRectange?.setBgColor(bg)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }


}
