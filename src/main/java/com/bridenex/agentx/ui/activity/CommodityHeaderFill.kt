/*
 * Builds the product header of CommodityActivity from state.commonProductData and returns the
 * activity's own headerView, so each call overwrites the same views. Click handlers are wrapped in
 * CommodityTitleCopyClick and CommodityRecommendCopyClick, which receive the header and this
 * object.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.bridenex.agentx.R
import com.priremex.app.source.state

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * Fills the shared header with the product in state: title, price, original price, monthly sales
 * and recommend text. Tapping the title or the recommend text copies it.
 */
class CommodityHeaderFill(val commodityActivity: CommodityActivity) : () -> View {
    override fun invoke(): View = commodityActivity.headerView.apply {
        // The title click handler gets this snapshot, so it keeps the product read here even if
        // state.commonProductData is replaced later.
        val commonProductData = state.commonProductData
        findViewById<TextView>(R.id.text_title).text = commonProductData.short_title
        findViewById<TextView>(R.id.text_title).onClick { CommodityTitleCopyClick(commonProductData, this@apply, this@CommodityHeaderFill).invoke(this, it) }
        // Prices arrive in hundredths, e.g. 3990 shows as 39.90.
        findViewById<TextView>(R.id.text_price).text = to2DecimalString(cleanEndNumber((commonProductData.price / 100.0f).toString()))
        findViewById<TextView>(R.id.text_origin_price).apply {
            // Uses the same hundredths conversion, e.g. 5990 becomes 59.90, prefixed by the
            // old_price string and the ¥ sign.
            text = "${commodityActivity.getString(R.string.old_price)}¥${to2DecimalString(cleanEndNumber((commonProductData.origin_price / 100.0f).toString()))}"
            // or keeps any flags already set on the paint and adds strike-through.
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        // From 10000 up the count is shown in wan with one decimal, e.g. 15230 shows as 1.5万.
        val salesCount = commonProductData.sales_count
        // String.format uses the default locale, so some devices show a comma as the decimal
        // separator. Counts below 10000, e.g. 9999, are shown as they are.
        val valueSalesCount = if (salesCount >= 10000) "${String.format("%.1f", salesCount * 1.0f / 10000)}${commodityActivity.getString(R.string.wan)}" else "$salesCount"
        findViewById<TextView>(R.id.text_month_sales).text = "${commodityActivity.getString(R.string.has_purchase)}$valueSalesCount${commodityActivity.getString(R.string.jian)}"
        findViewById<TextView>(R.id.text_recommend).text = commonProductData.text
        findViewById<TextView>(R.id.text_recommend).onClick { CommodityRecommendCopyClick(this@apply, this@CommodityHeaderFill).invoke(this, it) }
    }
}
