/*
 * Shows menu entries, each with a local image and a title, and reports taps back through the
 * function callback with the tapped position. The title is the plain title for simplified Chinese;
 * otherwise it is the i18n "title_ur" value when that value is present and non-empty. Taps pass
 * through a one-second debounce whose timestamp lives in ViewX, so a recent tap anywhere that
 * updates ViewX.touchTime also blocks a tap here.
 */
package com.priremex.app.ui.jd.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.state

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdMenuAdapter(
    val context: Context?,
    val list: List<PortalData.SlideItem> = emptyList(),
    val function: (position : Int)->Unit
) : RecyclerView.Adapter<JdMenuAdapter.CommonViewHolder>() {
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleUp: TextView = itemView.findViewById(R.id.title_up)
        val imgItem: ImageView = itemView.findViewById(R.id.img_item)



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return CommonViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_jd_menu,
                parent,
                false
            )
        )
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // Each cell is forced to a quarter of the screen width, so four cells span the screen
        // whatever the parent's layout is.
        holder.itemView.layoutParams.width = commonX.screenWidth/4
        holder.imgItem.imageResource = list[position].imageLocal

        holder.titleUp.text =
            if (state.language=="中文（简体）") list[position].title
            else {
                // Falls back to title when i18n is null, lacks the key, or holds an empty value.
                if(list[position].i18n?.containsKey("title_ur") == true && !TextUtils.isEmpty(list[position].i18n?.get("title_ur"))) list[position].i18n?.get("title_ur") else list[position].title
            }
        val itemView = holder.itemView
        // ignore clicks that follow the previous one within a second
        itemView.onClick {
            // Example: with touchTime at 5000 ms, a click at 5600 ms is dropped, while one at 6000
            // ms goes through and moves touchTime to 6000.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                function.invoke(position)
            }
        }
    }

}
