/*
 * Binds first-order products into item_recycler_fast_purchase rows and sends buy taps, by data
 * position, to functionBuy. Prices arrive in hundredths and are divided by 100 for display. The
 * buy button uses the one-second gate on the shared ViewX.touchTime, so a tap soon after any other
 * gated click is dropped.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * The first-order items: image, title, price (in hundredths) and coupon; the buy button hands the
 * item's position to functionBuy.
 */
class FirstOrderAdapter(context: Context?, val functionBuy: (position: Int) -> Unit) : RecyclerArrayAdapter<CommonProductData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_fast_purchase, parent, false), functionBuy)

    class CommonViewHolder(itemView: View, val functionBuy: (position: Int) -> Unit) : BaseViewHolder<CommonProductData>(itemView) {
        override fun setData(data: CommonProductData) {
            super.setData(data)
            GlideApp.getInstance().glideLoadCrop(context, data.image, itemView.findViewById<ImageView>(R.id.image_product), R.mipmap.default_product, 4)
            itemView.findViewById<TextView>(R.id.text_title).text = data.short_title
            // A price of 1990 gives 19.9 as Float text, which cleanEndNumber and then
            // to2DecimalString format.
            itemView.findViewById<TextView>(R.id.text_price).text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            itemView.findViewById<TextView>(R.id.text_coupon_price).text =
                "${(data.coupon_price / 100f).toString().cleanEndNumber()}${context.getString(R.string.coupon)}"
            val button = itemView.findViewById<TextView>(R.id.button_fast_purchase)
            // The label is set in code on each bind, replacing the layout's text.
            button.text = context.getString(R.string.share_guide2)
            // The listener is set per bind, so it always reports the row now shown, and
            // dataPosition is read at tap time.
            button.setOnClickListener {
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = button.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionBuy(dataPosition)
                }
            }
        }
    }
}
