/*
 * Fills the header of Commodity2Activity from state.commonProductData and binds its two copy
 * actions. The class is a Function0<View> that updates and returns the activity's existing
 * headerView, the same view the adapter's header hands out. showProduct only writes text and
 * flags, so it works on any view containing the same ids.
 */
package com.priremex.app.ui.activity

import android.graphics.Paint
import android.text.Html
import android.view.View
import android.widget.TextView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * Fills the header with the product's title, prices (in cents), monthly sales and recommend text; a tap on the
 * title copies its short title, a tap on the recommend text copies that text.
 */
internal class Commodity2ActivityRefreshOther(
    val commodity: Commodity2Activity
) : Function0<View> {
    override fun invoke(): View = commodity.headerView.apply {
        val commonProductData = state.commonProductData
        showProduct(commonProductData)
        // Each tap builds a new click object from the product read at refresh time, so later
        // changes to state go unseen until the next refresh.
        findViewById<TextView>(R.id.text_title).onClick { Commodity2CopyTitleClick(commonProductData, this@apply, this@Commodity2ActivityRefreshOther).invoke(this, it) }
        // The recommend action reads its text from the view when tapped, not from the product.
        findViewById<TextView>(R.id.text_recommend).onClick { Commodity2CopyRecommendClick(this@apply, this@Commodity2ActivityRefreshOther).invoke(this, it) }
    }
}

/**
 * Shows the product on a Taobao detail header (P's CommodityActivity and Commodity2Activity): its short title,
 * prices (in cents), monthly sales and recommend text.
 */
internal fun View.showProduct(product: CommonProductData) {
    // The title is indented by 20dp, converted to pixels through dip.
    findViewById<TextView>(R.id.text_title).text = createIndentedText(product.short_title, context.dip(20))
    // A price of 1990 becomes 19.9 as a float and the string "19.9", which cleanEndNumber and
    // to2DecimalString then format for display.
    findViewById<TextView>(R.id.text_price).text = cleanEndNumber((product.price / 100.0f).toString()).to2DecimalString()
    findViewById<TextView>(R.id.text_origin_price).apply {
        text = "${context.getString(R.string.old_price)}¥${cleanEndNumber((product.origin_price / 100.0f).toString()).to2DecimalString()}"
        // Strike-through is OR-ed into the existing flags, so the old price is crossed out without
        // losing other paint settings.
        paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }
    // From 10000 up the count is shown in wan with one decimal, e.g. 15230 as 1.5万.
    val salesCount = product.sales_count
    // String.format uses the default locale, so the decimal separator follows the device; counts
    // below 10000 are shown unchanged.
    val valueSalesCount = if (salesCount >= 10000) "${String.format("%.1f", salesCount * 1.0f / 10000)}${context.getString(R.string.wan)}" else "$salesCount"
    findViewById<TextView>(R.id.text_month_sales).text =
        Html.fromHtml("${context.getString(R.string.has_purchase)}<font color=red>$valueSalesCount</font>${context.getString(R.string.jian)}")
    findViewById<TextView>(R.id.text_recommend).text = product.text
}
