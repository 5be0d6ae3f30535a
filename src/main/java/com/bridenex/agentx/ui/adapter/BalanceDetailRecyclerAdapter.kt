/*
 * Shows balance history entries through EasyRecyclerView's RecyclerArrayAdapter, which holds the
 * items and calls setData on each holder. Each row shows the creation time converted by
 * UTC8ToDate, the amount divided by 100 and formatted to two decimals, and the entry's
 * description.
 */
package com.bridenex.agentx.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.BalanceDetailData
import kotlinx.android.synthetic.main.item_recycler_balance_detail.view.*
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class BalanceDetailRecyclerAdapter(context: Context?) : RecyclerArrayAdapter<BalanceDetailData.Item>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // A null parent fails here with a NullPointerException before any row is inflated.
        val layoutInflater = parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        /**这里是用来解析item的布局文件*/
        return CommonViewHolder(layoutInflater.inflate(R.layout.item_recycler_balance_detail, parent, false))
    }

    class CommonViewHolder(itemView: View?) : BaseViewHolder<BalanceDetailData.Item>(itemView) {
        var text_time:TextView=itemView!!.findViewById(com.priremex.app.R.id.text_time) as TextView
        /**这里可绑定数据*/
        override fun setData(data: BalanceDetailData.Item) {
            super.setData(data)
            itemView.text_time.text =UTC8ToDate(data.created_at)
            // The stored amount is in hundredths: 1234 becomes 12.34 as a float before
            // to2DecimalString formats it.
            itemView.text_amount.text = (data.amount.toFloat()/100).toString().to2DecimalString()
            itemView.text_event.text = data.description
        }
    }
}
