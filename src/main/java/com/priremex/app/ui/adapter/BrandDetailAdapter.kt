/*
 * Binds product items into list rows: OnCreateViewHolder inflates one row layout per holder, and
 * the nested holder fills title, price, image, discount figure and a badge in setData each time
 * the recycler rebinds a CommonProductData.
 */
package com.priremex.app.ui.adapter

import android.annotation.SuppressLint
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

import org.jetbrains.anko.find

import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class BrandDetailAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
  override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
    return CommonViewHolder(
        (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_view_brand_detail, parent, false))
  }

  class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
    /**
     * Every child view is looked up once when the holder is built, so each rebind only assigns
     * content.
     */
    private var tvTitle:TextView = itemView!!.find<TextView>(R.id.title)
    private val tvPrice = itemView!!.find<TextView>(R.id.price)
    private val img = itemView!!.find<ImageView>(R.id.img)
    private val tvSalePercent = itemView!!.find<TextView>(R.id.tv_sale_percent)
    private val iconJu = itemView!!.find<TextView>(R.id.icon_ju)

    @SuppressLint("SetTextI18n")
    override fun setData(data: CommonProductData) {
      super.setData(data)
      tvTitle.text = data.short_title
      // price is divided by 100 as a float before the string helpers run, so a price of 1990
      // becomes 19.9 first.
      tvPrice.text = "¥${(data.price / 100f).toString().cleanEndNumber().to2DecimalString()}"
      GlideApp.getInstance().glideLoad(context, data.image, img, R.mipmap.default_product)

      // Ratio of price to origin_price scaled by 10; 7900 over 9900 gives about 7.98, shown as 8.0
      // by the next line. An origin_price of 0 yields Infinity or NaN in float math rather than an
      // exception.
      var salePercent = data.price *1f / (data.origin_price * 1f) *10
      tvSalePercent.text = String.format("%.1f", salePercent)

      // The badge is shown only on an exact match of activity_type with the literal and is removed
      // from layout otherwise.
      iconJu.visibility = if (data.activity_type== "聚划算") View.VISIBLE else View.GONE
    }
  }
}
