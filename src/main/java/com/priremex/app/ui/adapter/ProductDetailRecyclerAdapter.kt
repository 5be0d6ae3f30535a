/*
 * Builds each content row in code instead of from a layout: a check box, a text view and an image
 * view, which the holder finds again by child index. OnCreateViewHolder fixes the child order as
 * box 0, text 1, image 2, and setData depends on that order, so the two must change together.
 * Ticking a box writes isSelect straight into the bound Content object, so the selection lives in
 * the adapter's own items.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData

/**
 * The detail contents of a recommended product (texts and images), each with a box that selects
 * it for sharing (Content.isSelect); allData is what the detail screen hands on as the contents.
 */
class ProductDetailRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData.Content>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val row = LinearLayout(parent!!.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        row.addView(CheckBox(parent.context))
        // Text and image both have width 0 and weight 1. The one that setData makes GONE drops out
        // of the weight sum, so the visible one takes all the width left after the box.
        row.addView(TextView(parent.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(ImageView(parent.context).apply { adjustViewBounds = true }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return CommonViewHolder(row)
    }

    class CommonViewHolder(val row: LinearLayout) : BaseViewHolder<CommonProductData.Content>(row) {
        override fun setData(data: CommonProductData.Content) {
            super.setData(data)
            val box = row.getChildAt(0) as CheckBox
            val text = row.getChildAt(1) as TextView
            val image = row.getChildAt(2) as ImageView
            // The old listener is removed first. On a recycled row, setting isChecked would
            // otherwise fire the previous item's closure and write this item's state into the
            // previous item.
            box.setOnCheckedChangeListener(null)
            box.isChecked = data.isSelect
            box.setOnCheckedChangeListener { _, checked -> data.isSelect = checked }
            // Only a type equal to exactly "image" shows the picture; every other type, including
            // an empty one, shows value as text.
            val isImage = data.type == "image"
            text.visibility = if (isImage) android.view.View.GONE else android.view.View.VISIBLE
            image.visibility = if (isImage) android.view.View.VISIBLE else android.view.View.GONE
            // An empty thumb falls back to value as the image URL, with default_product passed as
            // the default image.
            if (isImage) GlideApp.getInstance().glideLoad(context, data.thumb.ifEmpty { data.value }, image, R.mipmap.default_product) else text.text = data.value
        }
    }
}
