/*
 * Binds CommonProductData items into the rows of a product search list that uses the
 * item_recycler_super_search layout. The adapter builds one CommonViewHolder per row and hands it
 * the searchType and the position callbacks. The holder finds its views once in init, then refills
 * them in setData each time the row is bound. searchType decides how sales are formatted and which
 * platform icon shows. The share tap is debounced through ViewX.touchTime, a global that other
 * code can also read and update.
 */
package com.priremex.app.ui.adapter

import android.content.Context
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

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * funxtionShare receives the adapter data position of the tapped row, read at tap time.
 */
class SuperSearchRecyclerAdapter(
    context: Context?,
    val searchType: Int,
    val funxtionShare: (position: Int) -> Unit,
    val functionBuy: (position: Int) -> Unit
) : RecyclerArrayAdapter<CommonProductData>(context) {
    /**
     * The view is inflated with attachToRoot false so the RecyclerView can attach it itself.
     * parent!! throws if it is null.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder(
            (parent!!.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(
                    R.layout.item_recycler_super_search,
                    parent, false
                ),
            searchType,
            funxtionShare,
            functionBuy
        )
    }

    class CommonViewHolder(
        itemView: View?,
        val searchType: Int,
        val funxtionShare: (position: Int) -> Unit,
        val functionBuy: (position: Int) -> Unit
    ) :
        BaseViewHolder<CommonProductData>(itemView) {
        lateinit var title: TextView
        lateinit var text_price: TextView
        lateinit var text_sales: TextView
        lateinit var text_coupon_price: TextView
        lateinit var text_earn: TextView
        lateinit var image_product: ImageView
        lateinit var team_mark: TextView
        lateinit var text_platform: ImageView

        /**
         * The lookups run once per holder, so rebinding a recycled row costs no further
         * findViewById calls.
         */
        init {
            title = itemView!!.findViewById(R.id.title)
            text_price = itemView.findViewById(R.id.text_price)
            text_sales = itemView.findViewById(R.id.text_sales)

            text_coupon_price = itemView.findViewById(R.id.text_coupon_price)
            text_earn = itemView.findViewById(R.id.text_earn)
            image_product = itemView.findViewById(R.id.image_product)
            team_mark = itemView.findViewById(R.id.team_mark)
            text_platform = itemView.findViewById(R.id.text_platform)

        }

        /**
         * Each bind overwrites the row's title, team mark, price, coupon, sales and earn text, so
         * a recycled holder shows none of the old item's values in those views.
         */
        override fun setData(data: CommonProductData) {
            super.setData(data)
            title.setText(data.short_title)
            team_mark.visibility = if (data.is_team_product) View.VISIBLE else View.GONE

            // Each bind sets a new listener that replaces the old one. It reads dataPosition only
            // when the tap happens.
            text_earn.onClick {
                // 1秒内的重复点击忽略
                if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
                    return@onClick
                } else {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    // The id and time are stored before the share call, so a second tap during
                    // sharing falls inside the one-second window.
                    ViewX.touchViewId = text_earn.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // 去分享产品
                    funxtionShare(dataPosition)
                }
            }


            // 商品图片
            GlideApp.getInstance()
                .glideLoad(
                    getContext(),
                    data.image,
                    image_product,
                    R.mipmap.default_product
                )
            // 原价
            text_price.text = to2DecimalString(cleanEndNumber((data.price / 100F).toString()))
            // 优惠券

            text_coupon_price.text = (cleanEndNumber((data.coupon_price / 100F).toString())
                    + getContext()?.getString(R.string.coupon)).toString();
            // 销量
            text_sales.text = when (searchType) {
                // Counts below 10000 show as they are. Larger counts are divided by 10000 and
                // shown with one decimal plus the wan label, so 123456 becomes "12.3".
                // Html.fromHtml applies the red font tag, and String.format uses the default
                // locale.
                10 -> {
                    Html.fromHtml(
                        (getContext().getString(R.string.sales_already) +
                                "<font color=red>" + (if (data.sales_count < 10000) {
                            data.sales_count.toString()

                        } else {
                            val f = data.sales_count * 1f / 10000f
                            String.format("%.1f", f) + getContext().getString(R.string.wan)
                        }) + "</font>" + getContext().getString(R.string.jian))
                    )
                }
                // Type 11 shows the ready-made sales_count_str instead and falls back to "0" when
                // it is empty.
                11 -> {
                    Html.fromHtml(getContext().getString(R.string.sales_already) +
                            "<font color=red>" +
                            (if (data.sales_count_str.isEmpty()) {
                                "0"
                            } else data.sales_count_str) + "</font>" + getContext().getString(R.string.jian))
                }
                // Types 12 and all other values format exactly as type 10 does.
                12 -> {
                    Html.fromHtml(
                        (getContext().getString(R.string.sales_already)
                                + "<font color=red>"
                                + (if (data.sales_count < 10000) {
                            data.sales_count.toString()

                        } else {
                            val f = data.sales_count * 1f / 10000f
                            String.format("%.1f", f) + getContext().getString(R.string.wan)
                        }) + "</font>" + getContext().getString(R.string.jian))
                    )
                }
                else -> {
                    Html.fromHtml(
                        (getContext().getString(R.string.sales_already)
                                + "<font color=red>"
                                + (if (data.sales_count < 10000) {
                            data.sales_count.toString()

                        } else {
                            val f = data.sales_count * 1f / 10000f
                            String.format("%.1f", f) + getContext().getString(R.string.wan)
                        }) + "</font>" + getContext().getString(R.string.jian))
                    )
                }

            }

            // 赚
            text_earn.text = if (NetSource.token.isEmpty()) {
                getContext().getString(R.string.share_earn)
            } else {
                // Commission is rate/100 × money/100. Rate 50 and money 1000 give 0.5 × 10 = 5,
                // shown as the label, two spaces, then ¥5 after formatting. A zero result shows
                // only the label.
                if (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f == 0f) {
                    getContext().getString(R.string.share_earn)
                } else {
                    getContext().getString(R.string.share_earn) +
                            "  \u00A5${
                                to2DecimalString(
                                    cleanEndNumber(
                                        (state.userProfileData.profile.commission_rate / 100f * data.commission_money / 100f).toString()
                                    )
                                )
                            }"
                }
            }


            // 平台标志
            when (searchType) {
                10 -> {
                    text_platform.visibility = View.GONE

                }
                11 -> {
                    text_platform.visibility = View.VISIBLE
                    text_platform.imageResource = R.mipmap.icon_product_pinduoduo

                }
                12 -> {
                    text_platform.visibility = View.VISIBLE
                    text_platform.imageResource = R.mipmap.icon_jingdong

                }

            }

        }
    }

}
