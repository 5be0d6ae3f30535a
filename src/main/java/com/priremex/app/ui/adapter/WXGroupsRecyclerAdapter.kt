/*
 * Binds each group item into an inflated row. The holder keeps the adapter only to reach the two
 * callbacks passed to it, and both button listeners are replaced on every bind, so a recycled row
 * always acts on its current item. The adapter decides nothing itself; the callbacks carry out
 * pause, resume and delete.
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
import com.priremex.app.source.APIs

/**
 * The robot-managed WeChat groups: name and member count; the start button reads "continue" while
 * the group's pushing is paused and "pause" otherwise, and hands itself and the group to
 * functionStart; the delete button hands the group to functionDelete.
 */
class WXGroupsRecyclerAdapter(
    context: Context?,
    val functionStart: (TextView, APIs.MyWXGroupsData.Item) -> Unit,
    val functionDelete: (APIs.MyWXGroupsData.Item) -> Unit
) : RecyclerArrayAdapter<APIs.MyWXGroupsData.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_my_wx_group, parent, false), this)

    class CommonViewHolder(itemView: View, val adapter: WXGroupsRecyclerAdapter) : BaseViewHolder<APIs.MyWXGroupsData.Item>(itemView) {
        override fun setData(data: APIs.MyWXGroupsData.Item) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.text_name).text = data.screen_name
            // The member count is followed by the 人 suffix, for example 35 shows as "35人".
            itemView.findViewById<TextView>(R.id.text_count).text = "${data.member_count}人"
            val textStart = itemView.findViewById<TextView>(R.id.text_start)
            // Only is_pausing equal to 1 shows the for_continue string; 0 or any other value shows
            // the fixed pause label.
            textStart.text = if (data.is_pausing == 1) context.getString(R.string.for_continue) else "暂停"
            // The callback receives the button itself along with the item.
            textStart.setOnClickListener { adapter.functionStart(textStart, data) }
            itemView.findViewById<TextView>(R.id.text_delete).setOnClickListener { adapter.functionDelete(data) }
        }
    }
}
