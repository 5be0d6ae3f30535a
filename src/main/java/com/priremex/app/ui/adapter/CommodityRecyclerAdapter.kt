package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R

/**
 * Binds each image URL string to a row whose root view is itself an ImageView.
 */
class CommodityRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<String>(context) {
    /** headerView stands above the images; its owner fills it. */
    constructor(context: Context?, headerView: View) : this(context) {
        addHeader(object : ItemView {
            override fun onCreateView(parent: ViewGroup?) = headerView

            override fun onBindView(headerView: View?) {
            }
        })
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val view = (parent!!.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater)
        .inflate(R.layout.item_recycler_commodity, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<String>(itemView) {
        override fun setData(data: String) {
            super.setData(data)
            // GIFs are decoded into a throwaway target first. They reach the row only if taller
            // than 2 pixels, so anything shorter is never shown.
            if (data.contains(".gif")) {
                GlideApp.getInstance().glideLoadIntoTarget(context,data,object :CustomTarget<Drawable>(){
                    // The target keeps no reference to the drawable, so there is nothing to
                    // release here.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        if(resource.intrinsicHeight>2)
                            // A second request into the row's ImageView; itemView is cast directly
                            // because the layout root must be an ImageView.
                            GlideApp.getInstance().glideLoad(context,data,itemView as ImageView, R.mipmap.default_product)
                    }
                })
            }else
                GlideApp.getInstance().glideLoad(context,data,itemView as ImageView, R.mipmap.default_product)

            }
        }

}
