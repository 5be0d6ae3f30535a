/*
 * Binds brand entries into list rows, loading each brand's logo through the shared Glide helper
 * with a default placeholder resource and putting its name in the title.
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
import com.priremex.app.data_transfer_object.BrandData

class BrandNameAdapter(context: Context?) : RecyclerArrayAdapter<BrandData.Data>(context) {
  override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): CommonViewHolder {
    // Inflates from the adapter's own context and passes parent without attaching, so the row
    // takes the parent's layout params while the recycler adds it itself.
    return CommonViewHolder(
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_view_brand_name, parent, false))
  }

  /**
   * Views are resolved once at construction, so setData only assigns the logo and name on each
   * rebind.
   */
  class CommonViewHolder(itemView: View?) : BaseViewHolder<BrandData.Data>(itemView) {
    val img: ImageView = itemView!!.findViewById<ImageView>(R.id.img)
    val tv_title: TextView = itemView!!.findViewById<TextView>(R.id.tv_title)

    @SuppressLint("SetTextI18n")
    override fun setData(data: BrandData.Data) {
      super.setData(data)
      GlideApp.getInstance().glideLoad(context, data.logo, img, R.mipmap.default_product)
      tv_title.text = data.name
    }
  }
}
