/*
 * Shows ShareableGroupsData.Group rows, each with the group's screen_name and a checkbox
 * reflecting is_select(). RecyclerArrayAdapter holds the items, inflates rows through
 * OnCreateViewHolder and rebinds them through setData.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareableGroupsData

class SelectShareGroupsRecyclerAdapter(context: Context?) :
    RecyclerArrayAdapter<ShareableGroupsData.Group>(context) {
    class CommonViewHolder(itemView: View?) :
        BaseViewHolder<ShareableGroupsData.Group>(itemView) {
        override fun setData(data: ShareableGroupsData.Group) {
            super.setData(data)

            itemView.apply {
                // Unlike the other holders, views are looked up on every bind instead of being
                // cached in fields.
                findViewById<TextView>(R.id.text).text = data.screen_name
                // The checkbox only mirrors is_select() on bind; nothing here writes a tapped
                // state back to the group.
                findViewById<CheckBox>(R.id.checkbox).isChecked = data.is_select()
            }
        }
    }



    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {

        var view = (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.item_recycler_select_share_group,
            parent,
            false
        )
        return CommonViewHolder(view)
    }

}
