/*
 * Shows a list of CommonProductData where each row is either a section title or a product card,
 * both built from the same item layout. OnCreateViewHolder inflates that layout for every view
 * type, and CommonViewHolder.setData picks the row kind by showing one of two sections. For
 * product rows it fills in the name, prices, coupon, sales count, the user's earnings and a
 * platform label, and loads the image through Glide. Money amounts on the data are divided by 100
 * before they are shown.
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

import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class WorthBuyingRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {

    var next : Long = 1

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater: LayoutInflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view : View = inflater.inflate(R.layout.item_recycler_worth_buying, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView)
    {
        var title : TextView = itemView!!.findViewById(R.id.title)
        var layout_item : LinearLayout = itemView!!.findViewById(R.id.layout_item)
        var text_title : TextView = itemView!!.findViewById(R.id.text_product_name)
        var text_origin_price: TextView = itemView!!.findViewById(R.id.text_origin_price)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById(R.id.text_earn)
        var text_platform: TextView = itemView!!.findViewById(R.id.text_platform)
        var image_product: ImageView = itemView!!.findViewById(R.id.image_product)

        /**
         * Title rows only switch visibility, so the product views keep whatever values an earlier
         * bind left in them while hidden.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)

            if(data.is_title) {
                title.visibility = View.VISIBLE
                layout_item.visibility = View.GONE
            }
            else {
                title.visibility = View.GONE
                layout_item.visibility = View.VISIBLE


            // The 40 dp indent is converted to pixels for this device before the name text is
            // built.
            text_title.text = createIndentedText(data.short_title, context.dip(40))
            // Example: origin_price 1990 becomes 19.9 before cleanEndNumber and to2DecimalString
            // format it.
            text_origin_price.text = "原价¥" + (data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()
            // The strike-through flag is ORed in, so binding the same view again leaves the flag
            // set.
            text_origin_price.paintFlags = text_origin_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            GlideApp.with(context).load(data.image)
                .placeholder(R.mipmap.default_product)
                .transform(RoundedCorners(4))
                .into(image_product)

            text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
            text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}元券"
            // The HTML markup shows the sales count in larger red text between the two text parts.
            text_sales.text = Html.fromHtml("已销<big><font color=red>${data.sales_count.toString().cleanEndNumber()}</font></big>件")
            // Earnings are commission_money × (commission_rate / 100) / 100. For example, 500 at a
            // rate of 80 gives 500 × 0.8 / 100 = 4.0.
            text_earn.text = "赚¥${(data.commission_money * (state.userProfileData.profile.commission_rate / 100f) / 100f).toString().cleanEndNumber().to2DecimalString()}"
            // Only shop_type "B" gets the first label. Any other value, including null, gets the
            // second.
            text_platform.text = if (data.shop_type == "B") "天猫" else "淘宝"
            }
        }
    }
}
