/*
 * Shows one row per category in list, each with a title and a nested grid of that category's
 * children. The nested grid is drawn by HomePopRecylerAdapter, which gets the same click callback,
 * function. A title is replaced by its state.wordsWu entry when state.language is not the
 * simplified-Chinese label and the trimmed name is a key in that map. Otherwise the trimmed name
 * is shown.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.state
import com.priremex.app.ui.widget.NoScrollGridLayoutManger

class HomePopTypeAdapter( val context: Context?,val list: List<CategorieData.Categorie> = emptyList(), val function: (item: CategorieData.Item) -> Unit = {}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Every bind creates a new layout manager and adapter for the nested list, so a recycled row
    // shows the children of its new position and not those of its previous one.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //普通Item
        if (holder is CommonViewHolder) {
            val viewHolder = holder
            // Example: the name " Shoes " trims to "Shoes". That value is used both for the map
            // lookup and as the fallback text.
            viewHolder.tvTitle.text =
                if (state.language!="中文（简体）"&&  state.wordsWu.containsKey(list[position].name.trim())) state.wordsWu.get(list[position].name.trim()) else list[position].name.trim()

            // Built with 3 as its span argument, so the children are laid out three per row.
            viewHolder.type_recycler_view.layoutManager =
                NoScrollGridLayoutManger(viewHolder.type_recycler_view.context, 3)

            viewHolder.type_recycler_view.adapter = HomePopRecylerAdapter(
                viewHolder.type_recycler_view.context,
                list[position].children,
                function
            )
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    // viewType is ignored, so every row uses item_view_pop_type and is a CommonViewHolder.
    // attachToRoot is false because RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_view_pop_type, parent, false)
        return CommonViewHolder(view)
    }

    class CommonViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvTitle: TextView = item.findViewById(R.id.tv_title)
        val type_recycler_view: RecyclerView = item.findViewById(R.id.type_recycler_view)
    }
}
