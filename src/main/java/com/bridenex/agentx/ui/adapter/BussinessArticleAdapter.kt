/*
 * Adapter that shows article items in a RecyclerView, followed by one footer row. getItemCount
 * reserves the extra slot, getItemViewType marks it as the footer, and onCreateViewHolder inflates
 * either the footer layout or the item layout to match. onBindViewHolder fills the item rows and
 * wires their clicks through a debounce that uses the shared ViewX.touchTime. Accepted clicks go
 * to function with the row's position.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.ArticleData

import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * function receives the adapter position of a tapped article row. The footer's position is
 * list.size.
 */
class BussinessArticleAdapter(val context: Context?, val list: List<ArticleData.Item> = emptyList(), val function: ((Int)->Unit)):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private val TYPE_FOOT = 100
    private val TYPE_NORMAL = 101

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is BussinessArticleAdapter.CommonViewHolder){
                val data = list[position]
                holder.tv_title.text = data.title
                holder.tv_content.text = data.digest
                holder.tv_time.text = UTC8ToDate_mm(data.created_at)
                holder.tv_click.text = data.clicks.toString()
                holder.tv_like.text = data.likes.toString()

                // Ignore clicks arriving within 500 ms of the previous one
                holder.itemView.onClick {
                    // ViewX.touchTime is shared state, so a recent tap recorded anywhere else also
                    // blocks this one. For example, at 1200 ms with touchTime 900, the gap is 300
                    // and the tap is dropped.
                    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
                        return@onClick
                    } else {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    }
                    ViewX.touchViewId = holder.itemView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // position is the value captured when this row was bound, not read again at
                    // click time.
                    function.invoke(position)

                }

        }else{
            // Only the footer holder reaches this branch, so the footer row is bound with
            // visibility GONE.
            holder.itemView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // The extra slot is for the footer. An empty list still gives a count of 1.
        return list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 articles, positions 0–2 are TYPE_NORMAL and position 3 is TYPE_FOOT.
        return if (position < list.size) TYPE_NORMAL else TYPE_FOOT
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder:RecyclerView.ViewHolder
        if (viewType == TYPE_FOOT) {
            holder = CommonViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.no_more, parent, false))
        }else{
            holder = CommonViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_bussiness, parent, false))
        }
        return holder
    }

    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * tv_title resolves its id from com.priremex.app.R, while the other views use this
         * module's R.
         */
        var tv_title: TextView = itemView.findViewById(com.priremex.app.R.id.tv_title)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var tv_time: TextView = itemView.findViewById(R.id.tv_time)
        var tv_click: TextView = itemView.findViewById(R.id.tv_click)
        var tv_like: TextView = itemView.findViewById(R.id.tv_like)
    }

    /**
     * The footer holder keeps no view references because nothing is bound into it.
     */
    class CommonViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
