/*
 * Shows a list of share images, each with a tick icon that toggles its selection. Selection lives
 * in two places: the is_selected flag on each data object and the fragment's selectedImages
 * collection. A tap flips the flag, adds or removes the url in the collection, and then asks the
 * fragment's adapter to rebind that row so setData repaints the icon. The fragment's
 * shareImageRecyclerAdapter must be set before any tap.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.example.lib_base.img.GlideApp
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.ui.fragment.WxGroupFragment
import kotlinx.android.synthetic.main.item_recycler_share_image.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareImageRecyclerAdapter(context: Context?, val fg: WxGroupFragment) : RecyclerArrayAdapter<ShareImageRecyclerAdapter.ShareImageAdapterData>(context) {
    /**
     * The click handler changes is_selected in place, so rebinding the same instance shows the
     * last toggle.
     */
    data class ShareImageAdapterData(var url: String, var is_selected: Boolean = false)

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        /**
         * Passing false for attachToRoot lets the row take the parent's layout params while the
         * RecyclerView attaches it. A null parent throws here.
         */
        return CommonViewHolder((parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_recycler_share_image,parent,false),
                fg)
    }

    class CommonViewHolder(itemView: View?, var fg: WxGroupFragment) : BaseViewHolder<ShareImageAdapterData>(itemView) {
        override fun setData(data: ShareImageAdapterData) {
            super.setData(data)
            itemView.run {
                GlideApp.getInstance().glideLoad(context, data.url, this.image, R.mipmap.default_product)
                // Both branches set the icon and tag because a recycled view still carries the
                // previous row's state.
                if (data.is_selected) {
                    image_icon.tag="yes"
                    image_icon.imageResource=R.drawable.icon_selected
                }else{
                    image_icon.tag="no"
                    image_icon.imageResource=R.drawable.icon_notselected

                }
                // Each bind replaces the listener, so it always captures this row's current data
                // object.
                image_icon.onClick {
                    // ignore taps that follow the previous one within 100 ms
                    if (System.currentTimeMillis() - ViewX.touchTime >= 100) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = image_icon.id
                        // The timestamp is stored in ViewX and is only updated on accepted taps,
                        // so ShareMaterialAdapter's taps also count. For example, with taps at 0,
                        // 60 and 120 ms, the first and third are accepted.
                        ViewX.touchTime = System.currentTimeMillis()
                        data.is_selected=!data.is_selected
                        if (data.is_selected) {
                            fg.selectedImages.add(data.url)
                        }else{
                            fg.selectedImages.remove(data.url)
                        }
                        // This rebind goes through setData again, which redraws the icon and tag
                        // from the new flag.
                        fg.shareImageRecyclerAdapter.notifyItemChanged(adapterPosition)
                    }
                }
            }
        }
    }
}
