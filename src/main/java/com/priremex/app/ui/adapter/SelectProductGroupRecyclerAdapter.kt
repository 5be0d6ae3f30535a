/*
 * Shows SelectedProductGroupsData.Group rows, each with the group name and a selected or
 * unselected icon chosen from is_selected(). RecyclerArrayAdapter owns the item list, calls
 * OnCreateViewHolder to inflate a row, then calls setData on the holder for each bind.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.SelectedProductGroupsData

class SelectProductGroupRecyclerAdapter(context: Context?) :
    RecyclerArrayAdapter<SelectedProductGroupsData.Group>(context) {
    class CommonViewHolder(itemView: View?) :
        BaseViewHolder<SelectedProductGroupsData.Group>(itemView) {
        /**
         * Both views are looked up once per holder and reused across later binds.
         */
        var text_group = itemView!!.findViewById<TextView>(R.id.text_group)
        var image_select = itemView!!.findViewById<ImageView>(R.id.image_select)
        override fun setData(data: SelectedProductGroupsData.Group) {
            super.setData(data)
            text_group.text = data.name
            // The icon is set on every bind, so a recycled row never keeps the previous group's
            // state.
            image_select.setImageResource(if (data.is_selected()) R.mipmap.xzcpfz_xz else R.mipmap.xzcpfz_wxz)
        }
    }


    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {

        // attachToRoot is false, so the parent's layout params apply while the RecyclerView
        // attaches the row itself.
        var view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_recycler_select_product_group,
            parent,
            false
        )
        return CommonViewHolder(view)
    }

}
