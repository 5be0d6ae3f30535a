/*
 * Binds each withdrawal item into an inflated balance-detail row: created_at formatted by
 * UTC8ToDate, the amount converted from hundredths to a two-decimal string, and the description as
 * the event text.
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
import com.priremex.app.data_transfer_object.WithDrawRecData
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/** Withdrawal records: time, amount (in hundredths) and state of each withdrawal. */
class WithDrawAdapter(context: Context?) : RecyclerArrayAdapter<WithDrawRecData.Item>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> =
        CommonViewHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.item_recycler_balance_detail, parent, false))

    class CommonViewHolder(itemView: View) : BaseViewHolder<WithDrawRecData.Item>(itemView) {
        override fun setData(data: WithDrawRecData.Item) {
            super.setData(data)
            itemView.findViewById<TextView>(R.id.text_time).text = UTC8ToDate(data.created_at)
            // Dividing by 100.0 gives a Double before formatting, for example 12345 becomes
            // 123.45.
            itemView.findViewById<TextView>(R.id.text_amount).text = (data.amount / 100.0).to2DecimalString()
            itemView.findViewById<TextView>(R.id.text_event).text = data.description
        }
    }
}
