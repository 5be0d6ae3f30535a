/*
 * Binds notices into Android's two-line list item. The first line shows the title, and the second
 * joins the time and the content.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.NoticeItemData

/**
 * The rows of a notice list: title, then the time and content.
 */
class NoticesRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<NoticeItemData>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // simple_list_item_2 supplies the text1 and text2 views filled below.
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return object : BaseViewHolder<NoticeItemData>(view) {
            override fun setData(data: NoticeItemData) {
                itemView.findViewById<TextView>(android.R.id.text1).text = data.title
                // Two spaces separate created_at from the content.
                itemView.findViewById<TextView>(android.R.id.text2).text = "${data.created_at}  ${data.content}"
            }
        }
    }
}
