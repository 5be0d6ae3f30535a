/*
 * Shows each category item as a cell with an image and a title, loading the image through GlideApp
 * with a default product picture as fallback and picking the title from the shared state's
 * language and translation map. Taps go to the supplied callback with the item's position,
 * throttled by a timestamp held in ViewX so that repeated taps within a second are dropped.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.AutoScaleTextView
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The list is only read by index here, so getItemCount and onBindViewHolder stay in step; the
 * empty default gives zero rows.
 */
class HomeMidMenuOtherAdapter(
    val context: Context?,
    val list: List<CategorieData.Item> = emptyList(),
    val function: (position: Int) -> Unit
) : RecyclerView.Adapter<HomeMidMenuOtherAdapter.CommonViewHolder>() {


    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title_up: AutoScaleTextView = itemView.findViewById(R.id.title_up)
        val img = itemView.findViewById<ImageView>(R.id.img)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeMidMenuOtherAdapter.CommonViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_mid_menu_other, parent, false)

        return HomeMidMenuOtherAdapter.CommonViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: HomeMidMenuOtherAdapter.CommonViewHolder, position: Int) {

        val get = list[position]

        GlideApp.getInstance().glideLoad(context, get.image, holder.img, R.mipmap.default_product)

        // Outside simplified Chinese, use the translated name when one is known
        holder.title_up.text = if (state.language == "中文（简体）")
            // Every branch trims the name first, and a null name throws.
            get.name!!.trim() else {
            if (state.wordsWu.containsKey(get.name!!.trim())){
                state.wordsWu[get.name!!.trim()]
            }else{
                get.name!!.trim()
            }
        }

        // Ignore clicks that come less than a second after the last one
        holder.itemView.onClick {
            // ViewX.touchTime is shared, so any code that updates it also blocks this click; e.g.
            // last touch at 10000 ms and a click at 10600 gives 600, which is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime>=1000){
                NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId=holder.itemView.id
                ViewX.touchTime=System.currentTimeMillis()
                function(position)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }
}
