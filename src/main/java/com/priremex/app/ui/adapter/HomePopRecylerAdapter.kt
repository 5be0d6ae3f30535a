/*
 * Shows category items, each with a name that may be translated and an image loaded through
 * GlideApp, and passes the tapped CategorieData.Item to the supplied callback. The default
 * callback does nothing. Taps share the one-second ViewX throttle used elsewhere.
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

class HomePopRecylerAdapter(val context: Context?, val list: List<CategorieData.Item> = emptyList(), val function: (CategorieData.Item) -> Unit = {}) :
    RecyclerView.Adapter<HomePopRecylerAdapter.CommonViewHolder>() {
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // When the language label differs, the trimmed name is looked up in state.wordsWu. If
        // there is no entry, the name itself is shown.
        holder.tvTitle.text = if(state.language!="中文（简体）"){
                                if (state.wordsWu?.containsKey(list[position]?.name!!.trim()) == true)
                                    state.wordsWu?.get(list[position]!!.name!!.trim())
                                else list[position].name!!.trim()
                             } else list[position].name!!.trim()
        // The row's ImageView, the item's image field and R.mipmap.default_product all go to
        // GlideApp's glideLoad for this position.
        GlideApp.getInstance().glideLoad(context,list[position].image,holder.img, R.mipmap.default_product)
        holder.itemView.onClick {
            // Because ViewX.touchTime is static, a tap here within 1000 ms of an accepted tap on
            // any other view throttled by ViewX is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e(
                    "singleClick",
                    System.currentTimeMillis() - ViewX.touchTime
                )
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                // The whole item is passed rather than its index, so callers don't have to look it
                // up in the list.
                function.invoke(list[position])
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_home_pop, parent, false)
            .let {
                CommonViewHolder(it)
            }

    }

    class CommonViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<AutoScaleTextView>(R.id.tv_title)
        val img = itemView.findViewById<ImageView>(R.id.img)
    }

}
