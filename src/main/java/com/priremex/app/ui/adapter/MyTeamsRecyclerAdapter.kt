/*
 * Binds team member items to reused list rows: OnCreateViewHolder inflates item_recycler_my_teams,
 * and CommonViewHolder.setData copies four string fields of MyTeamsData.Item into the matching
 * labels on each bind.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.MyTeamsData

class MyTeamsRecyclerAdapter constructor(context: Context?) : RecyclerArrayAdapter<MyTeamsData.Item>(context) {
    /**
     * attachToRoot is false so RecyclerView attaches the row itself; a null parent fails at the !!
     * assertion.
     */
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        val holder = CommonViewHolder(
            parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE).let {
                it as LayoutInflater
            }.inflate(R.layout.item_recycler_my_teams, parent, false)
        )
        return holder
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<MyTeamsData.Item>(itemView) {

        /**
         * Each label is overwritten on every bind, so a reused row never keeps the previous
         * member's phone, name or monthly values; fields are assigned as-is without formatting.
         */
        override fun setData(data: MyTeamsData.Item) {
            super.setData(data)
            itemView.apply {
                findViewById<TextView>(R.id.phone).apply {
                    text = data.phone
                }

                findViewById<TextView>(R.id.name).apply {
                    text = data.name
                }

                findViewById<TextView>(R.id.this_month).apply {
                    text = data.this_month
                }

                findViewById<TextView>(R.id.last_month).apply {
                    text = data.last_month
                }
            }
        }
    }
}
