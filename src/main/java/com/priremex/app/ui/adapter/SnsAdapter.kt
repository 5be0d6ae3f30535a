/*
 * Lays out each SnsImgData as one row of three equal image cells built in code, filled from url1,
 * url2 and url3 in that order. The row index times three plus the column turns a tap back into a
 * position in the flat image list, which goes to the function passed in.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.SnsImgData

/**
 * The product images in rows of three (SnsImgData). A tap hands the image's index in the whole
 * image list (row * 3 + column) to function.
 */
class SnsAdapter(context: Context?, val function: (Int) -> Unit) : RecyclerArrayAdapter<SnsImgData>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val row = LinearLayout(parent!!.context)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // side is fixed when the holder is created: a third of the parent's width, used as the
        // cell height. For example, a 1080 px parent gives 360 px tall cells.
        val side = parent.width / 3
        // 2 dp in pixels, truncated; at density 3 this is 6 px of padding on every side.
        val padding = (2 * parent.resources.displayMetrics.density).toInt()
        repeat(3) {
            row.addView(ImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setPadding(padding, padding, padding, padding)
            }, LinearLayout.LayoutParams(0, side, 1f))
        }
        return CommonViewHolder(row, function)
    }

    class CommonViewHolder(val row: LinearLayout, val function: (Int) -> Unit) : BaseViewHolder<SnsImgData>(row) {
        override fun setData(data: SnsImgData) {
            super.setData(data)
            listOf(data.url1, data.url2, data.url3).forEachIndexed { column, url ->
                val image = row.getChildAt(column) as ImageView
                // INVISIBLE rather than GONE keeps an empty cell's space, so the remaining images
                // stay in their columns.
                image.visibility = if (url.isEmpty()) View.INVISIBLE else View.VISIBLE
                if (url.isNotEmpty()) GlideApp.getInstance().glideLoad(context, url, image, R.mipmap.default_product)
                // For example, row 2, column 1 hands 2 * 3 + 1 = 7 to function.
                image.setOnClickListener { function(dataPosition * 3 + column) }
            }
        }
    }
}
