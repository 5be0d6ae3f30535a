/*
 * Lists saved products and lets the user drop one. Each row shows the short title, the image
 * loaded through GlideApp with a default picture, and the price. Tapping cancel removes the
 * product from the shared state's collectProducts items, then posts CancelCollect on MagicBus so
 * listeners see the removal. The one-second guard uses the shared ViewX.touchTime, so a recent
 * click on any view using it blocks this one too.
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
import com.priremex.app.actions.CancelCollect
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import kotlinx.android.synthetic.main.item_recycler_collection.view.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CollectionRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<CommonProductData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // parent!! throws on a null parent; attachToRoot is false because RecyclerView attaches
        // the row itself.
        val view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).inflate(R.layout.item_recycler_collection, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<CommonProductData>(itemView) {
        override fun setData(data: CommonProductData) {
            super.setData(data)
            with(itemView) {
                text_product_name.text = data.short_title
                GlideApp.getInstance().glideLoad(context, data.image, image_product, R.mipmap.default_product)
                // Price is held in hundredths: 1999 becomes 19.99f before the string helpers
                // format it.
                text_price.text = (data.price / 100f).toString().cleanEndNumber().to2DecimalString()
                text_cancel.onClick {
                    // ignore clicks that follow the previous one within a second
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = text_cancel.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // Removes in place and assigns the same object back, so the property's
                        // setter still runs; remove matches by equals and changes nothing if the
                        // product is absent.
                        state.collectProducts = state.collectProducts.apply {
                            items.remove(data)
                        }
                        MagicBus.post(CancelCollect())
                    }
                }
            }
        }
    }

}
