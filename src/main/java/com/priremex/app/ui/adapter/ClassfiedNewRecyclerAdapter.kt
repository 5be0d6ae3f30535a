/*
 * Shows a list of product records as rows that are either a section title or a product card,
 * binding each record to one view holder. The adapter passes the search type and two position
 * callbacks to every holder it creates, and the holder uses the search type to pick the sales text
 * format and the platform icon. Prices, coupon and commission fields are read as hundredths and
 * divided by 100 for display. Tapping the earn text calls the share callback, with repeat taps
 * filtered through the timestamp and view id shared in ViewX.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Both callbacks take the adapter position of the row, which the holder reads when the tap
 * happens.
 */
class ClassfiedNewRecyclerAdapter(context: Context?, val searchType:Int, val functionShare:(position:Int)->Unit, val functionBuy:(position:Int)->Unit) : RecyclerArrayAdapter<CommonProductData>(context) {


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The parent must be non-null because of the !! call; the row is inflated without being
        // attached, and the adapter attaches it later.
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_view_classified_new, parent, false), searchType, functionShare, functionBuy)
    }
    class CommonViewHolder(itemView: View, val searchType: Int, val functionShare: (Int) -> Unit, val functionBuy: (Int) -> Unit) : BaseViewHolder<CommonProductData>(itemView) {

        var title: TextView = itemView!!.findViewById(R.id.title)
        var layout_item: LinearLayout = itemView!!.findViewById(R.id.layout_item)
        var text_title: TextView = itemView.findViewById(R.id.text_title)
        var text_origin_price: TextView = itemView.findViewById(R.id.text_origin_price)
        var text_price: TextView = itemView.findViewById(R.id.text_price)
        var text_sales: TextView = itemView.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView.findViewById(R.id.text_earn)
        var text_platform: ImageView = itemView.findViewById(R.id.text_platform)
        var image_product: ImageView = itemView.findViewById(R.id.image_product)

        /**
         * Title rows show only the title view and return early, so none of the card fields are
         * rebound for them; the hidden card keeps any values left from an earlier bind.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            val searchType = searchType
            if(data.is_title()){
                title.visibility = View.VISIBLE
                layout_item.visibility = View.GONE
                return
            }
            title.visibility = View.GONE
            layout_item.visibility = View.VISIBLE
            // The 18 dp indent is converted to pixels for this screen before it is passed to the
            // text helper.
            text_title.text = data.short_title.createIndentedText(context.dip(18))
            // For example, an origin_price of 1990 gives 1990 / 100f = 19.9 before the string
            // helpers format it.
            text_origin_price.text = "¥${(data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()}"
            // OR-ing adds strike-through and keeps the other paint flags, so binding the same row
            // again has the same effect.
            text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // A new listener replaces the old one on each bind, and dataPosition is read at tap
            // time, not at bind time.
            text_earn.onClick {
                // ignore repeated taps within one second
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // These fields are shared through ViewX, so any other view that checks
                    // touchTime is held back by this tap too.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare.invoke(dataPosition)
                }
            }

            GlideApp.getInstance().glideLoadCrop(context, data.image, image_product, R.mipmap.default_product, 4)
            text_price.text = "${(data.price / 100f).toString().cleanEndNumber().to2DecimalString()}"
            // The coupon amount is divided by 100 and followed by the coupon label; it is not
            // formatted to two decimals.
            text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}${context?.getString(R.string.coupon)}"
            // Types 10, 12 and the default branch all format sales_count, while type 11 shows the
            // ready-made sales_count_str, or "0" when it is empty.
            text_sales.text = when (searchType) {
                10 -> {
                    // For example, 25300 sales gives 2.53, and "%.1f" (default locale) prints 2.5
                    // followed by the wan label; counts below 10000 are shown whole.
                    Html.fromHtml(context.getString(R.string.sales_already) +
                            "<font color=red>" + (if (data.sales_count >= 10000) String.format("%.1f", (data.sales_count * 1.0f / 10000)) + context.getString(R.string.wan) else data.sales_count.toString().cleanEndNumber()) + "</font>" + context.getString(R.string.jian))
                }
                11 -> {
                    Html.fromHtml(context.getString(R.string.sales_already) +
                            "<font color=red>" + (if (data.sales_count_str.isEmpty()) "0" else data.sales_count_str) + "</font>" + context.getString(R.string.jian))
                }
                12 -> {
                    Html.fromHtml(context.getString(R.string.sales_already) +
                            "<font color=red>" + (if (data.sales_count >= 10000) String.format("%.1f", (data.sales_count * 1.0f / 10000)) + context.getString(R.string.wan) else data.sales_count.toString().cleanEndNumber()) + "</font>" + context.getString(R.string.jian))
                }
                else -> {
                    Html.fromHtml(context.getString(R.string.sales_already) +
                            "<font color=red>" + (if (data.sales_count >= 10000) String.format("%.1f", (data.sales_count * 1.0f / 10000)) + context.getString(R.string.wan) else data.sales_count.toString().cleanEndNumber()) + "</font>" + context.getString(R.string.jian))
                }
            }
            // commission is only shown for logged-in users with a non-zero amount
            text_earn.text = when (NetSource.token.isEmpty()) {
                true -> context.getString(R.string.share_earn)
                // For example, a rate of 5000 and commission_money of 300 give 5000/100 × 300/100
                // = 50 × 3 = 150, shown after the label. A result of zero shows the label alone.
                false -> if (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f == 0f)
                    context.getString(R.string.share_earn)
                else
                    context.getString(R.string.share_earn) + "  ¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
            }
            // Any other search type leaves the icon unset here, so it keeps the image from the
            // row's earlier bind.
            when (searchType) {
                10 -> text_platform.imageResource = if (data.shop_type == "B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao
                11 -> text_platform.imageResource = R.mipmap.icon_product_pinduoduo
                12 -> text_platform.imageResource = R.mipmap.icon_jingdong
            }
        }
    }
}
