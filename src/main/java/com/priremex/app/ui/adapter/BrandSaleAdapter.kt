/*
 * Binds each BrandData.Data into an item_view_brand_sale row in RecyclerArrayAdapter's holder
 * style: the adapter only inflates, and the holder fills the logo, name and description whenever
 * setData is called.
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
import com.priremex.app.data_transfer_object.BrandData

/** The brand list of BrandSaleFragment: logo, name and description of each brand. */
class BrandSaleAdapter(context: Context?) : RecyclerArrayAdapter<BrandData.Data>(context) {

    /**
     * parent!! throws if the adapter is ever asked to create a holder with a null parent.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_view_brand_sale, parent, false))

    class CommonViewHolder(itemView: View) : BaseViewHolder<BrandData.Data>(itemView) {
        override fun setData(data: BrandData.Data) {
            // The base setData runs before the views are filled.
            super.setData(data)
            // Views are looked up on every bind rather than kept in the holder.
            GlideApp.getInstance().glideLoad(context, data.logo, itemView.findViewById<ImageView>(R.id.img), R.mipmap.default_product)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.name
            itemView.findViewById<TextView>(R.id.tv_content).text = data.description
        }
    }
}
