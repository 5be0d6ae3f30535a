/*
 * Shows a list of selectable tag items in a RecyclerView. Each row displays the item's name, with
 * a text colour and rounded background chosen by its is_select flag. A click passes the row's
 * position to the supplied function, but only when at least 500 ms have passed since the timestamp
 * kept in the shared ViewX object. Nothing here changes is_select or notifies the adapter, so a
 * new highlight shows only after the rows are bound again.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.BussinessTypeData
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.textColor
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class  ArticleTagAdapter(val context: Context?, val list : MutableList<BussinessTypeData.Item> = mutableListOf<BussinessTypeData.Item>(), val function: (Int)->Unit) :
    RecyclerView.Adapter<ArticleTagAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        holder.tvTitle.apply {
            text = list[position].name
            // Both branches set both colour and background, because a recycled holder would
            // otherwise keep the previous row's style.
            if (list[position].is_select) {
                textColor = ContextCompat.getColor(holder.tvTitle.context, R.color.dark_red)
                background = ContextCompat.getDrawable(
                    holder.tvTitle.context,
                    R.drawable.bg_pink_corner_15
                )
            } else {
                textColor = ContextCompat.getColor(holder.tvTitle.context, R.color.common_text)
                background =
                    ContextCompat.getDrawable(holder.tvTitle.context,
                        R.drawable.bg_gray_corner_15)
            }
        }
        // A new listener replaces the old one on every bind, so the callback gets the position
        // from the latest bind.
        holder.itemView.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.itemView.id
                // ViewX.touchTime is shared, so any other view that updates it also blocks this
                // one: a last click at 1000 ms blocks a click at 1300 ms (300 < 500) but allows
                // one at 1600 ms.
                ViewX.touchTime = System.currentTimeMillis()
                function(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_article, parent, false)
        return CommonViewHolder(
            view
        )
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast throws if the inflated layout has no TextView with this id.
         */
        val tvTitle: TextView = itemView.findViewById<View>(R.id.tv_article_type) as TextView

    }
}
