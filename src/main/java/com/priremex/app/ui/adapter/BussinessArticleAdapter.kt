/*
 * Shows article rows from item_view_bussiness and reports taps, by data position, to function.
 * Taps are gated through the shared ViewX.touchTime, which the other gated click handlers also
 * write, so a tap soon after any of those clicks is dropped.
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
import com.priremex.app.data_transfer_object.ArticleData
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Business-school articles: title, digest, time, clicks and likes; a tap hands the article's
 * position to function.
 */
class BussinessArticleAdapter(context: Context?, val function: (Int) -> Unit) : RecyclerArrayAdapter<ArticleData.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_view_bussiness, parent, false), function)

    class CommonViewHolder(itemView: View, val function: (Int) -> Unit) : BaseViewHolder<ArticleData.Item>(itemView) {
        override fun setData(data: ArticleData.Item) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.tv_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_content).text = data.digest
            itemView.findViewById<TextView>(R.id.tv_time).text = UTC8ToDate_mm(data.created_at)
            // Counts are shown raw, so 12000 stays 12000.
            itemView.findViewById<TextView>(R.id.tv_click).text = data.clicks.toString()
            itemView.findViewById<TextView>(R.id.tv_like).text = data.likes.toString()
            // The listener is set again on every bind, replacing the previous one, so it always
            // belongs to the row now shown.
            itemView.onClick {
                // The window is 500 ms here against 1000 ms in the other handlers, so a tap 700 ms
                // after a withdraw click passes here but would be dropped by those.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = itemView.id
                    ViewX.touchTime = System.currentTimeMillis()
                    // dataPosition is read when the tap happens, not when the row was bound.
                    function(dataPosition)
                }
            }
        }
    }
}
