/*
 * Lists CommonProductData rows in an EasyRecyclerView RecyclerArrayAdapter, each showing an image,
 * title, sales count, shop icon and a medal for the top three. OnCreateViewHolder inflates
 * item_ranking, and CommonViewHolder looks up its child views once; the library then calls setData
 * for each bound row.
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

import org.jetbrains.anko.dip
import org.jetbrains.anko.find

import sen.yuan.magic.magic_core.xFunctor.createIndentedText

class RankingAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val inflater =
            parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing parent with attachToRoot false keeps the row's layout params without adding it
        // to the parent.
        val view = inflater.inflate(R.layout.item_ranking, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        var text_title: TextView = itemView!!.find(R.id.text_title)
        var text_picked: TextView = itemView!!.find(R.id.text_picked)
        var image_product: ImageView = itemView!!.find(R.id.image_product)
        var text_platform: ImageView = itemView!!.find(R.id.text_platform)
        var iv_top: ImageView = itemView!!.find(R.id.iv_top)

        override fun setData(data: CommonProductData) {
            super.setData(data)
            itemView.run {
                GlideApp.getInstance()
                    .glideLoadCrop(context, data.image, image_product, R.mipmap.default_product, 4)
                text_title.text = createIndentedText(data.short_title, context.dip(18))
                text_picked.text = Html.fromHtml(
                    "${context.getString(R.string.td_dan)} <big><font color=red>${
                        if (data.sales_count >= 10000) String.format(
                            "%.1f",
                            data.sales_count * 1F / 10000
                        ) + context.getString(
                            R.string.wan
                        ) else data.sales_count
                    }</font></big> ${context.getString(R.string.jian2)}"
                )
                // Any shop_type other than exactly B shows the Taobao icon, null included.
                text_platform.setImageResource(if (data.shop_type == "B") R.mipmap.icon_product_tmall else R.mipmap.icon_product_taobao)
            }
            // Reset to visible because a recycled holder may still carry INVISIBLE from a
            // lower-ranked row.
            iv_top.visibility = View.VISIBLE
            // dataPosition 0 to 2 gets the first, second and third medal; later rows hide the
            // medal but keep its space.
            when (dataPosition) {
                0 -> iv_top.setImageResource(R.mipmap.card_numberone)
                1 -> iv_top.setImageResource(R.mipmap.card_numbertwo)
                2 -> iv_top.setImageResource(R.mipmap.card_numberthree)
                else -> iv_top.visibility = View.INVISIBLE
            }
        }
    }

}
