/*
 * Binds ImageSelectData items into item_recycler_share_image rows, where each row's image and
 * selection icon report taps by data position to viewImage and select, which do nothing by
 * default. The adapter keeps no selection state of its own: the icon follows data.isSelect, so it
 * changes only when the item changes and the row is bound again.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ImageSelectData

/**
 * The product images to share to Moments, each with its selected mark. A tap on an image hands its
 * position to viewImage, a tap on the mark hands it to select.
 */
class FriendAdapter(
    context: Context?,
    val viewImage: (Int) -> Unit = {},
    val select: (Int) -> Unit = {}
) : RecyclerArrayAdapter<ImageSelectData>(context) {

    // The holder keeps the adapter itself, so the callbacks are read at tap time.
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_share_image, parent, false), this)

    class CommonViewHolder(itemView: View, val adapter: FriendAdapter) : BaseViewHolder<ImageSelectData>(itemView) {
        override fun setData(data: ImageSelectData) {
            super.setData(data)
            val image = itemView.findViewById<ImageView>(R.id.image)
            val icon = itemView.findViewById<ImageView>(R.id.image_icon)
            GlideApp.getInstance().glideLoad(context, data.url, image, R.mipmap.default_product)
            icon.setImageResource(if (data.isSelect) R.drawable.icon_selected else R.drawable.icon_notselected)
            // Both listeners are replaced on every bind and read dataPosition when tapped.
            image.setOnClickListener { adapter.viewImage(dataPosition) }
            icon.setOnClickListener { adapter.select(dataPosition) }
        }
    }
}
