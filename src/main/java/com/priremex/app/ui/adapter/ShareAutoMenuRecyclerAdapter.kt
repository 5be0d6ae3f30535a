/*
 * Shows a row of menu entries, each built from a Pair of label text and an Int image source. Every
 * entry's width is one fifth of the screen width left after 32dp, so five entries fill that width.
 * RecyclerArrayAdapter holds the pairs, inflates each row through OnCreateViewHolder and binds it
 * through setData, which sets the label and loads the image through GlideApp.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.CommonUtils

class ShareAutoMenuRecyclerAdapter(context: Context?) :
    RecyclerArrayAdapter<Pair<String, Int>>(context) {
    class CommonViewHolder(itemView: View?) : BaseViewHolder<Pair<String, Int>>(itemView) {
        var image_menu = itemView!!.findViewById<ImageView>(R.id.image_menu)
        var text_menu = itemView!!.findViewById<TextView>(R.id.text_menu)
        var layout_menu = itemView!!.findViewById<LinearLayout>(R.id.layout_menu)

        override fun setData(data: Pair<String, Int>) {
            super.setData(data)
            layout_menu.apply {
                var params =  layoutParams as ViewGroup.LayoutParams
                // E.g. screenWidth 1080px at density 3 gives 32dp = 96px, so (1080 - 96) / 5 =
                // 196.8, truncated to 196px.
                params.width = ((commonX.screenWidth - CommonUtils.dpToPixel(32f, context)) / 5f).toInt()
                // Assigning layoutParams again makes the view apply the changed width instead of
                // relying on the in-place edit.
                layoutParams = params
            }
            text_menu.text = data.first

            // The Int from the pair goes to glideLoad as the image source, with default_product
            // passed as in the product cards.
            GlideApp.getInstance()
                .glideLoad(context, data.second, image_menu, R.mipmap.default_product)
        }
    }


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {

        var view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_recycler_share_auto_menu,
            parent,
            false
        )
        return CommonViewHolder(view)
    }

}
