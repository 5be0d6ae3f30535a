/*
 * Binds flash-sale product records into list rows for a RecyclerArrayAdapter. The adapter inflates
 * one row layout per item and gives each row's holder the click callback passed to the adapter.
 * The holder looks up its views once when it is built, then setData fills them each time a record
 * is bound. Prices are divided by 100 for display, and the sale start and end times are compared
 * with the current clock to pick a status tag. Taps on the earn view pass the row's data position
 * to the callback, throttled by a timestamp shared through ViewX.
 */
package com.priremex.app.ui.jd.adapter

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData

import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateClass_ss
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * function receives the data position of the row whose earn view was tapped.
 */
class JdSecKillAdapter(context: Context?, val function: (Int) -> Unit) :
    RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // The inflater comes from the parent's context, so a null parent throws here.
        val layoutInflater = parent!!.context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        // attachToRoot is false so the RecyclerView attaches the row itself; every holder shares
        // the same callback.
        return CommonViewHolder(
            layoutInflater.inflate(
                R.layout.item_view_jd_sec_kill,
                parent, false
            ), function
        )
    }

    class CommonViewHolder(itemView: View?, val function: (Int) -> Unit) :
        BaseViewHolder<CommonProductData>(itemView) {
        var text_title: TextView
        var text_origin_price: TextView
        var text_price: TextView
        var text_sales: TextView
        var text_earn: TextView
        var image_product: ImageView
        var tv_begin_tag: TextView

        /**
         * Views are looked up once per holder rather than on every bind; a null itemView throws.
         */
        init {
            text_title = itemView!!.findViewById<TextView>(R.id.text_title)
            text_origin_price = itemView.findViewById<TextView>(R.id.text_origin_price)
            text_price = itemView.findViewById<TextView>(R.id.text_price)
            text_sales = itemView.findViewById<TextView>(R.id.text_sales)
            text_earn = itemView.findViewById<TextView>(R.id.text_earn)
            image_product = itemView.findViewById<ImageView>(R.id.image_product)
            tv_begin_tag = itemView.findViewById<TextView>(R.id.tv_begin_tag)
        }

        override fun setData(data: CommonProductData) {
            super.setData(data)
            with(text_origin_price) {
                // The stored value is divided by 100 as a float, so 12990 becomes 129.9 before the
                // string helpers shape it.
                this.text =
                    "¥${
                        (data.origin_price / 100.0f).toString().cleanEndNumber().to2DecimalString()
                    }"
                // OR-ing keeps the view's existing paint flags and adds strikethrough; repeating
                // it on a reused holder changes nothing.
                paintFlags =
                    this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            with(text_earn) {
                // The listener is replaced on each bind, and dataPosition is read when the click
                // happens, not when it is bound.
                onClick {
                    // Ignore clicks that come within a second of the last one
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        // ViewX holds one timestamp shared by every view that updates it, so a tap
                        // at 5000 ms followed by one at 5800 ms is dropped.
                        ViewX.touchViewId = this@with.id
                        ViewX.touchTime = System.currentTimeMillis()
                        function.invoke(dataPosition)
                    }
                }
            }


            // A time that fails to parse gives null, and then the status block below is skipped
            // and the tag is left as it was.
            val beginTime =
                data.sec_kill_start_time.UTC8ToDateClass_ss()?.time
            val endTime =
                data.sec_kill_end_time.UTC8ToDateClass_ss()?.time
            val dateTime = System.currentTimeMillis()


            // Counts of 10000 or more are shown in units of ten thousand with one decimal, e.g.
            // 12345 gives "1.2" followed by the wan string.
            val volume = if (data.sales_count >= 10000) {
                "%.1f".format(data.sales_count * 1f / 10000) + context.getString(R.string.wan)
            } else {
                data.sales_count.toString().cleanEndNumber()
            }


            GlideApp.getInstance()
                .glideLoadCrop(
                    context,
                    data.image,
                    image_product,
                    R.mipmap.default_product,
                    4
                )
            text_title.text =
                data.short_title.createIndentedText(context.dip(18))
            text_price.text = (data.price / 100f).toString().cleanEndNumber()
                .to2DecimalString()
            // Only the count is enlarged and coloured red, inside fixed surrounding text.
            text_sales.text =
                Html.fromHtml("已销<big><font color=red>$volume</font></big>件")
            // Exactly one of three states is chosen: not yet started, in progress, or ended.
            if (beginTime != null && endTime != null) {
                if (dateTime < beginTime) {
                    tv_begin_tag.text = context.getString(R.string.will_start)
                    tv_begin_tag.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                    tv_begin_tag.setBackgroundResource(R.drawable.bg_pink_corner_10)
                } else if (dateTime>=beginTime&& dateTime <=endTime) {
                    tv_begin_tag.text = context.getString(R.string.in_buy)
                    tv_begin_tag.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.white
                        )
                    )
                    tv_begin_tag.setBackgroundResource(R.drawable.bg_red_corner_10)
                } else{
                    // The ended state reuses the red-on-pink style of the not-started state, with
                    // a fixed label instead of a string resource.
                    tv_begin_tag.setText("已结束")
                    tv_begin_tag.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.red
                        )
                    )
                    tv_begin_tag.setBackgroundResource(R.drawable.bg_pink_corner_10)
                }
            }

        }
    }

}
