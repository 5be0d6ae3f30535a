/*
 * Serves one FirstOrderFragment per tab, taking its sort key from a fixed array by position, and
 * builds the tab views in code. A tab view holds a grey TextView and a hidden ImageView with the
 * same text pre-rendered red and bold into a bitmap, under the ids tv_title and iv_title so
 * callers can find either one.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.priremex.app.R
import com.priremex.app.ui.fragment.FirstOrderFragment

/**
 * The first-order tabs (newest, hot, low price), one FirstOrderFragment each with its sort. A tab
 * view holds the grey title (tv_title) and the same title drawn red and bold (iv_title), which the
 * screen shows for the selected tab.
 */
class FirstOrderViewPagerAdapter(val context: Context, val titles: Array<String>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * Sorts match titles by index, so with more than three titles getItem throws
     * ArrayIndexOutOfBoundsException.
     */
    private val sorts = arrayOf("new", "hot", "price")

    override fun getItem(position: Int): Fragment = FirstOrderFragment.newInstance(sorts[position])

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    fun getTabView(position: Int): View {
        // 15 sp in pixels: a scaledDensity of 3 gives 45 px, and the same size feeds both the text
        // and the bitmap so the two look alike.
        val textSize = 15 * context.resources.displayMetrics.scaledDensity
        val title = TextView(context).apply {
            id = R.id.tv_title
            text = titles[position]
            setTextColor(Color.GRAY)
            // The unit is px because textSize is already scaled.
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.RED
            this.textSize = textSize
            isFakeBoldText = true
        }
        // The bitmap spans the measured text width and the font's top-to-bottom height, each plus
        // one pixel so truncating to Int cannot cut off the last pixel; fontMetrics.top is
        // negative.
        val bitmap = Bitmap.createBitmap(paint.measureText(titles[position]).toInt() + 1,
            (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt() + 1, Bitmap.Config.ARGB_8888)
        // Drawing at y = -top places the baseline so the tallest glyph reaches the bitmap's top
        // edge.
        Canvas(bitmap).drawText(titles[position], 0f, -paint.fontMetrics.top, paint)
        val image = ImageView(context).apply {
            id = R.id.iv_title
            setImageBitmap(bitmap)
            visibility = View.GONE
        }
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(title)
            addView(image)
        }
    }
}
