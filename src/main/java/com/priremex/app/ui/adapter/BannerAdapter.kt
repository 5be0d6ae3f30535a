/*
 * Builds each banner row entirely in code: a horizontal LinearLayout whose ImageViews are
 * recreated on every bind, with the children sharing the screen width equally by weight. Each
 * image's height comes from the child's own width and height so the picture keeps its proportions,
 * and Glide loads it from item.image.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.PortalData
import sen.yuan.magic.magic_core.commonX

/**
 * The home portal banner rows: each banner is one row of its children's images side by side, each
 * as high as its width and/or image size ask. A tapped image goes to OnClickImage.click.
 */
class BannerAdapter(
    val context: Context?,
    val list: List<PortalData.Banner> = emptyList(),
    val listener: OnClickImage
) : RecyclerView.Adapter<BannerAdapter.CommonViewHolder>() {

    interface OnClickImage {
        fun click(item: PortalData.SlideItem)
    }

    class CommonViewHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CommonViewHolder(LinearLayout(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    })

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val children = list[position].children
        // Rows are recycled, so images from the banner bound before are removed first.
        holder.row.removeAllViews()
        // maxOf keeps an empty banner from dividing by zero; a 1080 px screen with 3 children
        // gives 360 per image.
        val width = commonX.screenWidth / maxOf(children.size, 1)
        children.forEach { item ->
            val image = ImageView(holder.row.context)
            image.scaleType = ImageView.ScaleType.FIT_XY
            // Images that give their size keep its ratio; the others are square.
            val height = if (item.width > 0) width * item.height / item.width else width
            // Width 0 with weight 1 splits the row evenly; the computed width only feeds the
            // height.
            holder.row.addView(image, LinearLayout.LayoutParams(0, height, 1f))
            GlideApp.getInstance().glideLoad(context, item.image, image, R.mipmap.default_product)
            image.setOnClickListener { listener.click(item) }
        }
    }

    override fun getItemCount(): Int = list.size
}
