/*
 * Binds task rows into Android's two-line list item. The second line is the only part that reacts
 * to a tap.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.data_transfer_object.TaskData

/**
 * The newbie tasks of the business school tab: the task name, then its description and progress.
 * Tapping the progress line hands the task's position to functionGet.
 */
class NewTaskAdapter(context: Context?, val functionGet: (Int) -> Unit) : RecyclerArrayAdapter<TaskData.Data>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        // simple_list_item_2 supplies the text1 and text2 views filled below.
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
        return object : BaseViewHolder<TaskData.Data>(view) {
            override fun setData(data: TaskData.Data) {
                itemView.findViewById<TextView>(android.R.id.text1).text = data.name
                itemView.findViewById<TextView>(android.R.id.text2).apply {
                    // A task with descrition "Invite", completed 2, goal 5 and unit "x" shows as
                    // "Invite  2/5x".
                    text = "${data.descrition}  ${data.completed}/${data.goal}${data.unit}"
                    // dataPosition is read when the tap happens, not when the row is bound.
                    setOnClickListener { functionGet(dataPosition) }
                }
            }
        }
    }
}
