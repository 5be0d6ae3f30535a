/*
 * Shows product items in a two-column staggered grid. OnCreateViewHolder inflates
 * item_view_home_one and hands both callbacks to a new CommonViewHolder. Its setData sets the
 * item's side margins, binds a throttled share tap and fills the text, image and icon views from
 * CommonProductData. The tap throttle uses ViewX.touchTime, which is shared with other code, so a
 * recent tap elsewhere can also block this one.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeOneAdapter(context: Context?, val functionShare: (Int) -> Unit, val functionBuy: (Int) -> Unit) :
    RecyclerArrayAdapter<CommonProductData>(context) {

    /** A's lists offer share only; this adapter binds no buy click. */
    constructor(context: Context?, functionShare: (Int) -> Unit) : this(context, functionShare, {})

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.item_view_home_one, parent, false)
        return CommonViewHolder(
            view, functionShare, functionBuy
        )
    }

    class CommonViewHolder(
        itemView: View?,
        val functionShare: (Int) -> Unit,
        val functionBuy: (Int) -> Unit
    ) : BaseViewHolder<CommonProductData>(itemView) {
        /**
         * Each lookup throws if itemView is null, so the holder needs an inflated view.
         */
        var title: TextView = itemView!!.findViewById(R.id.title)
        var text_price: TextView = itemView!!.findViewById(R.id.text_price)
        var text_sales: TextView = itemView!!.findViewById(R.id.text_sales)
        var text_coupon_price: TextView = itemView!!.findViewById(R.id.text_coupon_price)
        var text_earn: TextView = itemView!!.findViewById(R.id.text_earn)
        var image_product: ImageView = itemView!!.findViewById(R.id.image_product)
        var team_mark:TextView = itemView!!.findViewById(R.id.team_mark)
        var text_platform:ImageView = itemView!!.findViewById(R.id.text_platform)
        var root_view: ConstraintLayout = itemView!!.findViewById(R.id.root_view)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            // The cast throws unless the RecyclerView uses a StaggeredGridLayoutManager.
            val layoutParams = root_view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Even positions get a wide left margin and odd positions a wide right one. Position 0
            // gets 15/8/4/0 dp (left, top, right, bottom) and position 3 gets 4/8/15/0 dp.
            when (dataPosition % 2) {
                0 -> {
                    layoutParams.setMargins(
                        root_view.context.dip(15),
                        root_view.context.dip(8),
                        root_view.context.dip(4),
                        0
                    )
                }
                1 -> {
                    layoutParams.setMargins(
                        root_view.context.dip(4),
                        root_view.context.dip(8),
                        root_view.context.dip(15),
                        0
                    )
                }
            }
            // Setting the params again makes the view apply the changed margins.
            root_view.layoutParams = layoutParams

            // ignore repeated taps within one second
            text_earn.onClick {
                // A tap counts only when at least 1000 ms have passed since ViewX.touchTime. With
                // the last touch at 5000 ms, a tap at 5600 is ignored and one at 6000 goes
                // through. A tap that counts updates the shared time and id, then calls
                // functionShare with the position.
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    functionShare.invoke(dataPosition)
                }
            }

            title.text = data.short_title
            team_mark.visibility = if(data.is_team_product()) View.VISIBLE else View.GONE
            GlideApp.getInstance().glideLoad(context, data.image, image_product, R.mipmap.default_product)
            // Prices are divided by 100, so 1990 becomes 19.9, and the result then goes through
            // cleanEndNumber and to2DecimalString.
            text_price.text =
                "${((data.price / 100F).toString().cleanEndNumber())}".to2DecimalString()
            text_coupon_price.text =
                "${(data.coupon_price / 100F).toString().cleanEndNumber()}${context.getString(R.string.coupon)}"

            // At 10000 or more, sales are shown in ten-thousands with one decimal plus the wan
            // string, so 12345 shows 1.2. String.format follows the default locale.
            val sales = if (data.sales_count >= 10000) {
                String.format("%.1f", data.sales_count * 1.0f / 10000) + context.getString(R.string.wan)
            } else {
                "${data.sales_count}".cleanEndNumber()
            }
            // Only the sales figure is wrapped in red font markup.
            text_sales.text =
                Html.fromHtml(
                    context.getString(R.string.sales_already) + "<font color=red>$sales</font>${context.getString(R.string.jian)}"
                )

            // With no token the button shows self_buy. Otherwise it shows the earnings,
            // commission_rate/100 × commission_money/100: a rate of 50 and money of 200 give 1.0.
            // If that value is zero, only the share_earn label is shown.
            text_earn.text = if (NetSource.token.isEmpty()) context.getString(R.string.self_buy) else {
                if (((((state.userProfileData.profile.commission_rate / 100F) * data.commission_money) / 100F).toFloat()) == 0F) {
                    context.getString(R.string.share_earn)
                } else {
                    "${context.getString(R.string.share_earn)}  ¥${((((state.userProfileData.profile.commission_rate / 100F) * data.commission_money) / 100F).toString().cleanEndNumber()).to2DecimalString()}"
                }
            }

            // Only shop_type "B" shows the Tmall icon; any other value, null included, shows
            // Taobao.
            text_platform.setImageResource(if(data.shop_type == "B")R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao)

        }
    }
}
