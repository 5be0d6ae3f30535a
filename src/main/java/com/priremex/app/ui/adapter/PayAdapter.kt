/*
 * Builds each month cell in code as a centred TextView 48 dp tall with 6 dp margins, coloured by
 * the item's isSelected. Taps go to the single OnClickPayListener given to setListener and are
 * ignored until one is set. Selection lives in the MonthPay items, so the colours change only
 * after the items are updated and rebound.
 */
package com.priremex.app.ui.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import com.priremex.app.data_transfer_object.MonthPay

/** The month packages of the service, one cell each; the selected one is red. A tap reports its position. */
class PayAdapter(val list: List<MonthPay>) : RecyclerView.Adapter<PayAdapter.CommonViewHolder>() {
    private var listener: OnClickPayListener? = null

    interface OnClickPayListener {
        fun clickmonth(position: Int)
    }

    fun setListener(listener: OnClickPayListener) {
        this.listener = listener
    }

    class CommonViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val density = parent.resources.displayMetrics.density
        return CommonViewHolder(TextView(parent.context).apply {
            gravity = Gravity.CENTER
            // dp to px: a density of 3 gives cells 144 px high with 18 px margins.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt()).apply {
                val margin = (6 * density).toInt()
                setMargins(margin, margin, margin, margin)
            }
        })
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = list[position]
        holder.text.text = "${item.month}个月"
        holder.text.setTextColor(if (item.isSelected) Color.WHITE else Color.parseColor("#FF333333"))
        holder.text.setBackgroundResource(if (item.isSelected) R.drawable.bg_red_corner_2 else R.drawable.bg_gray_corner_2)
        // position is captured at bind time, and a null listener makes the tap do nothing.
        holder.text.setOnClickListener { listener?.clickmonth(position) }
    }

    override fun getItemCount(): Int = list.size
}
