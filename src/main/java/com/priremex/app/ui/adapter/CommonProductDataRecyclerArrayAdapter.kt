/*
 * Shows a list of image addresses as square thumbnails. Each row is a SquareImageView built in
 * code rather than from a layout, with 5dp padding and center-crop scaling, and its holder loads
 * the string through GlideApp with a default product picture.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import sen.yuan.magic.magic_core.wiget.SquareImageView

class CommonProductDataRecyclerArrayAdapter(context: Context) : RecyclerArrayAdapter<String>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val view =
            with(AnkoContext.create(context)) {
                SquareImageView(context).apply {
                    padding = dip(5)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    adjustViewBounds = true
                }
            }
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<String>(itemView) {
        override fun setData(data: String?) {
            super.setData(data)
            // The cast holds because OnCreateViewHolder makes the row view the image view itself,
            // with no wrapper around it.
            GlideApp.getInstance().glideLoad(context, data, itemView as ImageView, R.mipmap.default_product)
        }
    }

}
