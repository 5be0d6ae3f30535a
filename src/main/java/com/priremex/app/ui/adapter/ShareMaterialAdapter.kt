/*
 * Lists material image urls, each with an icon that runs one callback supplied by the owner. Each
 * holder looks up its two views once, when it is created. setData then loads the image and rebinds
 * the click listener. Taps are throttled through the same ViewX timestamp that
 * ShareImageRecyclerAdapter uses.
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
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareMaterialAdapter(context: Context?, val functionClick: () -> Unit) : RecyclerArrayAdapter<String>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_share_material,parent,false),
                functionClick)
    }

    class CommonViewHolder(itemView: View?, val functionClick: () -> Unit) : BaseViewHolder<String>(itemView) {
        /**
         * These are looked up once per holder and reused on every bind, instead of being found
         * again in setData.
         */
        var image_product =itemView!!.find<ImageView>(R.id.image)
        var image_icon =itemView!!.find<ImageView>(R.id.image_icon)

        override fun setData(data: String) {
            super.setData(data)
            itemView.run {
                // R.mipmap.default_product is the image shown while loading or when there is no
                // image.
                GlideApp.getInstance().glideLoad(context, data, image_product, R.mipmap.default_product)
                // The callback takes no arguments, so it cannot tell which row was tapped. Every
                // row triggers the same action.
                image_icon.onClick {
                    // ignore taps that follow the previous one within one second
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = image_icon.id
                        // Only accepted taps reset the timestamp. For example, with taps at 0, 600
                        // and 1100 ms, the 600 ms tap is ignored and the 1100 ms tap is accepted.
                        ViewX.touchTime = System.currentTimeMillis()
                        functionClick()
                    }
                }
            }
        }
    }
}
