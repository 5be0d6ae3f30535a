/*
 * Shows a list of category names with one row that can be marked selected, and reports a tap on a
 * row to the caller by its position. onBindViewHolder reads each Categorie's name and select flag.
 * selectPostion rewrites those flags on the shared list and then rebinds every row. Taps go
 * through a one-second throttle stored in ViewX's static fields, so any other code using those
 * fields shares the same window.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state

import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomePopLeftAdapter(val context: Context?, val list: List<CategorieData.Categorie> = emptyList(), val function: (Int) -> Unit) :
    RecyclerView.Adapter<HomePopLeftAdapter.CommonViewHolder>() {
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // When state.language differs from the literal label, the trimmed name is used as a key
        // into state.wordsWu and the mapped text is shown if one exists; otherwise the trimmed
        // name itself is shown.
        holder.tvTitle.text =
        if(state.language!="中文（简体）"){
            if (state.wordsWu?.containsKey(list[position]?.name!!.trim()) == true)
                state.wordsWu?.get(list[position]!!.name!!.trim())
            else list[position].name!!.trim()
        } else list[position].name!!.trim()

        // Both branches set the marker, background and text colour, so a recycled holder never
        // keeps an earlier row's look. INVISIBLE keeps the marker's space in the layout.
        val color = if (list[position].select) {
            holder.tv_select.visibility = View.VISIBLE
            holder.root_view.setBackgroundColor(Color.WHITE)
            Color.parseColor("#FFEC1521")
        }
        else {
            holder.tv_select.visibility = View.INVISIBLE
            holder.root_view.setBackgroundColor(Color.parseColor("#FFF6F7F8"))
            Color.parseColor("#FF000000")
        }
        holder.tvTitle.setTextColor(color)
        holder.itemView.onClick {
            // Example: if the last accepted tap was at 10000 ms, a tap at 10600 is 600 ms later,
            // under 1000, and is dropped. A tap at 11000 passes and moves the timestamp forward.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e(
                    "singleClick",
                    System.currentTimeMillis() - ViewX.touchTime
                )
                ViewX.touchViewId = holder.itemView.id
                ViewX.touchTime = System.currentTimeMillis()
                // The position passed is the one captured when this row was bound.
                function.invoke(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_home_pop_menu_left, parent, false)
            .let {
                CommonViewHolder(it)
            }

    }

    class CommonViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val tvTitle = itemView.findViewById<TextView>(R.id.tv_title)
        val root_view = itemView.findViewById<LinearLayout>(R.id.root_view)
        val tv_select = itemView.findViewById<TextView>(R.id.tv_select)
    }

    fun selectPostion(index:Int){
        // An index at or above the size leaves every flag unchanged; with 3 items, index 3 does
        // nothing.
        if(index<list.size) {
            list.forEach {
                it.select = false
            }
            list[index].select = true
            // A full refresh is used because both the old and the new selected rows change
            // appearance.
            notifyDataSetChanged()
        }
    }

}
