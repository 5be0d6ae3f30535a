/*
 * Binds product rows for a fast-purchase list from a RecyclerArrayAdapter of CommonProductData.
 * The adapter inflates one item layout per holder and hands both callbacks to CommonViewHolder,
 * which caches its child views once and fills them in setData on each bind. Prices arrive in
 * hundredths and are divided by 100 before formatting. A tap on the buy button passes the row's
 * data to the function callback, and a shared timestamp on ViewX suppresses repeat taps. The first
 * three positions get a rank badge.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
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
import com.priremex.app.source.state

import kotlinx.android.synthetic.main.item_recycler_fast_purchase.view.*

import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 *功能：返佣产品列表适配器
 **/
class FastPurchaseRecyclerAdapter(context: Context?, val function: (CommonProductData) -> Unit, val functionBuy: (id: Int) -> Unit) : RecyclerArrayAdapter<CommonProductData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // parent must be non-null here. The row is inflated with attachToRoot false because the
        // RecyclerView attaches the returned view itself.
        val inflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.item_recycler_fast_purchase, parent, false)
        return CommonViewHolder(rootView, function, functionBuy)
    }

    /**
     * Child views are looked up once per holder. Every bind overwrites each of them, so a recycled
     * row keeps no stale values.
     */
    class CommonViewHolder(itemView: View, val function: (CommonProductData) -> Unit, val functionBuy: (id: Int) -> Unit) : BaseViewHolder<CommonProductData>(itemView) {
        var text_title: TextView = itemView!!.findViewById(R.id.text_title)
        var text_price: TextView = itemView.findViewById(R.id.text_price)
        var text_picked: TextView = itemView.findViewById(R.id.text_picked)
        var text_coupon_price: TextView = itemView.findViewById(R.id.text_coupon_price)
        var image_product: ImageView = itemView.findViewById(R.id.image_product)
        var text_platform: ImageView = itemView.findViewById(R.id.text_platform)
        var text_price_origin: TextView = itemView.findViewById(R.id.text_price_origin)
        var iv_top:ImageView = itemView.findViewById(R.id.iv_top)
        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.run {
                GlideApp.getInstance().glideLoadCrop(context, data.image, findViewById(R.id.image_product), R.mipmap.default_product, 4)//加载图片
                // The indent is 18dp converted to pixels for the current screen density.
                text_title.text = data.short_title.createIndentedText(context.dip(18))//设置标题
                //购券后价格
                text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
                //优惠券面额
                text_coupon_price.text = "${(data.coupon_price / 100f).toString().cleanEndNumber()}${context.getString(R.string.coupon)}"
                //销售
                val text_picked_str = if (data.sales_count >= 10000) "${String.format("%.1f", data.sales_count * 1f / 10000)}${context.getString(R.string.wan)}" else data.sales_count.toString()
                // Sales of 10000 or more are shown in units of the R.string.wan label. For
                // example, 12345 becomes 1.2345, formatted with %.1f as "1.2". Smaller counts are
                // shown as the raw number.
                text_picked.text = Html.fromHtml("已销 <big><font color=red>${text_picked_str}</font></big> 件")
                //分享赚佣金
                button_fast_purchase.text = if (NetSource.token.isEmpty()) context.getString(R.string.share_earn) else {
                    // The amount is the profile's commission_rate/100 multiplied by
                    // commission_money/100. For example, a rate of 50 and money of 200 give 0.5 ×
                    // 2 = 1.0. A result of zero falls back to the bare label.
                    if (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f == 0f) context.getString(R.string.share_earn) else "${context.getString(R.string.share_earn)}  ¥${"${state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f}".cleanEndNumber().to2DecimalString()}"
                }

                //购买点击事件，一秒内的重复点击被忽略
                button_fast_purchase.onClick {
                    // Timing is kept on ViewX, not on the holder. A tap within 1000 ms of the last
                    // recorded one is ignored, even when that earlier tap was on a different row.
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = button_fast_purchase.id
                        ViewX.touchTime = System.currentTimeMillis()
                        function(data)
                    }
                }
                //平台logo
                text_platform.imageResource = if (data.shop_type == "B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao

                //原价
                with(text_price_origin) {
                    text = "${context.getString(R.string.old_price)}${(data.origin_price / 100f).toString().cleanEndNumber().to2DecimalString()}"
                    // OR-ing the strike-through flag keeps the existing paint flags. Rebinding the
                    // same view does not change the result.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
                //前三排名图片
                with(iv_top){
                    // The else branch resets recycled holders that previously showed a badge.
                    // INVISIBLE keeps the badge's space in the layout, so rows stay aligned.
                    visibility = when (dataPosition){
                        0 ->{imageResource = R.mipmap.card_numberone; View.VISIBLE}
                        1 ->{imageResource = R.mipmap.card_numbertwo; View.VISIBLE}
                        2 ->{imageResource = R.mipmap.card_numberthree; View.VISIBLE}
                        else ->{View.INVISIBLE}
                    }
                }
            }
        }
    }
}
