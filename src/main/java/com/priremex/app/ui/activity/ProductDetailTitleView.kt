/*
 * Builds a vertical stack of three plain TextViews in code, with no layout file, and setData fills
 * all three at once and can be called again to replace every value.
 */
package com.priremex.app.ui.activity

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The title block of the product detail header: the estimated earning, the product title (with
 * an icon before it when icon is not 0) and the sales count.
 */
class ProductDetailTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val earn = TextView(context).apply { setTextColor(Color.RED) }
    private val title = TextView(context).apply { setTextColor(Color.parseColor("#FF333333")) }
    private val sales = TextView(context).apply { setTextColor(Color.parseColor("#FF999999")) }

    /**
     * The order of addView fixes the order on screen: earning on top, then title, then sales.
     */
    init {
        orientation = VERTICAL
        addView(earn)
        addView(title)
        addView(sales)
    }

    fun setData(earnText: String, titleText: String, salesCount: Int, icon: Int) {
        earn.text = earnText
        title.text = titleText
        // The drawable sits at the start of the title at its own intrinsic size, and passing 0
        // clears any icon left from an earlier call.
        title.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // The count is shown as given, so 1200 appears as 1200 with no grouping or shortening.
        sales.text = "已售 $salesCount"
    }
}
