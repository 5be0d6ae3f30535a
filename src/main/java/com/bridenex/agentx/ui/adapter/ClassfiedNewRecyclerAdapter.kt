/*
 * Binds a list of CommonProductData to rows inflated from item_view_classified_new, where each row
 * is either a section heading or a product card. The adapter's constructor takes a share callback
 * and hands it to every holder it creates. Each holder calls that callback with its data position
 * when the earn label is tapped. Prices arrive as integers in hundredths and are divided by 100
 * before formatting. The earn label's amount also depends on the login token and on the user's
 * commission rate held in shared state.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class ClassfiedNewRecyclerAdapter(
    context: Context?,
    val functionShare: (Int) -> Unit
) :
    RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Every viewType gets the same layout, so whether a row is a heading or a product is
        // decided later in setData. Passing false lets the RecyclerView attach the view itself.
        val view =
            (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.item_view_classified_new,
                parent,
                false
            )
        return CommonViewHolder(view, functionShare)
    }



    class CommonViewHolder(itemView: View?, val functionShare: (Int) -> Unit) :
        BaseViewHolder<CommonProductData>(itemView) {
        var title: TextView
        var layout_item:LinearLayout
        var text_title: TextView
        var text_origin_price: TextView
        var text_price: TextView
        var text_sales: TextView
        var text_coupon_price: TextView
        var text_earn: TextView
        var text_platform: TextView?
        var image_product: ImageView

        init {
            title = itemView!!.findViewById<TextView>(R.id.title)
            layout_item = itemView!!.findViewById<LinearLayout>(R.id.layout_item)
            text_title = itemView.findViewById<TextView>(com.priremex.app.R.id.text_product_name)
            text_origin_price = itemView.findViewById<TextView>(com.priremex.app.R.id.text_origin_price)
            text_price =
                itemView.findViewById<TextView>(com.priremex.app.R.id.text_price)
            text_sales = itemView.findViewById<TextView>(R.id.text_sales)
            text_coupon_price =
                itemView.findViewById<TextView>(com.priremex.app.R.id.text_coupon_price)
            text_earn = itemView.findViewById<TextView>(com.priremex.app.R.id.text_earn)
            // The row is P's, where text_platform is an icon (ImageView): A's label shows only on a TextView.
            text_platform = itemView.findViewById<View>(com.priremex.app.R.id.text_platform) as? TextView
            image_product = itemView.findViewById<ImageView>(com.priremex.app.R.id.image_product)
        }
        override fun setData(data: CommonProductData) {
            super.setData(data)
            // Both branches set both visibilities because a recycled holder may last have shown
            // the other kind of row. A heading row returns here before any product field is bound.
            if(data.is_title){
                title.visibility=View.VISIBLE
                layout_item.visibility=View.GONE
                return
            }else{
                title.visibility=View.GONE
                layout_item.visibility=View.VISIBLE
            }
            text_title.text = data.short_title.createIndentedText(context.dip(40))
            // Hundredths become the main unit before formatting, so an origin_price of 1999
            // becomes 19.99.
            text_origin_price.text = "¥" + (data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()
            // OR only adds the strike-through flag, so binding the same holder again leaves it set
            // once.
            text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // The listener is replaced on every bind, and dataPosition is read when the tap
            // happens, so the callback gets the row's current position.
            text_earn.onClick {
                // ignore clicks that follow the previous one within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = text_earn.id
                    // touchTime and touchViewId live on ViewX rather than on the row, so the 500
                    // ms window spans taps on every row of this adapter.
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare(dataPosition)
                }
            }
            GlideApp.with(context).load(data.image).placeholder(R.mipmap.default_product).transform(RoundedCorners(4)).into(
                image_product
            )
            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            // Unlike the two prices, the coupon amount is not passed through to2DecimalString.
            text_coupon_price.text = (data.coupon_price / 100f).toString().cleanEndNumber() + "元券"
            text_sales.text =
                Html.fromHtml("已销<big><font color=red>${data.sales_count.toString().cleanEndNumber()}</font></big>件")
            // With an empty token the label shows no amount. Otherwise the amount is
            // commission_rate/100 times commission_money/100. For example, a rate of 50 and money
            // of 1000 give 0.5 × 1000 / 100 = 5.0.
            text_earn.text =
                if (NetSource.token.isEmpty()) "分享赚" else "分享赚¥" + (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString()
                    .cleanEndNumber().to2DecimalString()
            // Only a shop_type of "B" picks the first label. Any other value, including null,
            // picks the second.
            text_platform?.text = if (data.shop_type == "B") "天猫" else "淘宝"
        }
    }


}
