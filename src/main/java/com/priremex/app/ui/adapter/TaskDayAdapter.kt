/*
 * Binds a list of daily task records into RecyclerView rows, showing each task's name,
 * description, goal, completed count, unit and end time. Each row has a reward button whose look
 * depends on whether the reward is already claimed. Taps on the reward and task views are turned
 * into caller callbacks that receive the row position. Both tap handlers share one global
 * timestamp in ViewX, which throttles taps across the two buttons.
 */
package com.priremex.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priremex.app.R
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.util.StringUtil

import org.jetbrains.anko.sdk21.coroutines.onClick

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The caller supplies the list; function is called to claim a reward and functionShare is called
 * for the task view, each with the adapter position.
 */
class TaskDayAdapter(
    val context: Context?,
    val list: List<TaskData.Data> = listOf(),
    val function: (position: Int) -> Unit,
    val functionShare: (position: Int) -> Unit
) :
    RecyclerView.Adapter<TaskDayAdapter.CommonViewHolder>() {

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // Only the last row hides its divider: with 3 items, position 2 gets GONE and positions 0
        // and 1 get VISIBLE.
        if (position == list!!.size - 1) {
            holder.v_divided.visibility = View.GONE
        } else {
            holder.v_divided.visibility = View.VISIBLE
        }
        val data = list!![position]
        holder.tv_name.text = data.name
        holder.tv_descrition.text =
            StringUtil.append(context?.getString(R.string.product), data.descrition)
        holder.tv_goal.text = data.goal.toString()
        holder.tv_complete.text = data.completed.toString()
        holder.tv_unit1.text = data.unit
        holder.tv_unit2.text = data.unit
        holder.tv_end_time.text = StringUtil.append(context?.getString(R.string.end_time), data.end_time)
        // The background and label are set in both branches, so a recycled row never keeps the
        // state of a previous item.
        if (data.is_picked) {
            holder.tv_money.setBackgroundResource(R.drawable.bg_dark_grar_corner_17)
            holder.tv_money.text = context?.getString(R.string.got)
        } else{
            holder.tv_money.setBackgroundResource(R.drawable.bg_red_corner_17)
            holder.tv_money.text = context?.getString(R.string.get_award)
        }

        // Clicks within 1000 ms of the last accepted touch are ignored
        holder.tv_money.onClick {
            // Example: with touchTime 5000, a tap at 5800 gives 800 and is dropped, while a tap at
            // 6000 passes and stores 6000; the stamp is shared with the tv_task handler, so a tap
            // on either button blocks both for one second.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.tv_money.id
                ViewX.touchTime = System.currentTimeMillis()
                // A tap on a claimed row still resets the timestamp but does not call function.
                if (!data?.is_picked!!){
                    function(position)
                }
            }
        }

        holder.tv_task.onClick {// 弹出分享框
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = holder.tv_task.id
                ViewX.touchTime = System.currentTimeMillis()
                // The position is the one captured when the row was bound.
                functionShare(position)
            }
        }
    }

    override fun getItemCount(): Int {
        return list!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {

        // Passing false lets RecyclerView attach the row itself while the parent's layout params
        // still apply.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_view_task_day, parent, false)
        return CommonViewHolder(view)
    }

    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        public val v_divided = itemView.findViewById<View>(R.id.v_divided)
        public val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        public val tv_descrition = itemView.findViewById<TextView>(R.id.tv_descrition)
        public val tv_goal = itemView.findViewById<TextView>(R.id.tv_goal)
        public val tv_complete = itemView.findViewById<TextView>(R.id.tv_complete)
        public val tv_task = itemView.findViewById<TextView>(R.id.tv_task)
        public val tv_money = itemView.findViewById<TextView>(R.id.tv_money)
        public val tv_unit1 = itemView.findViewById<TextView>(R.id.tv_unit1)
        public val tv_unit2 = itemView.findViewById<TextView>(R.id.tv_unit2)
        public val tv_end_time = itemView.findViewById<TextView>(R.id.tv_end_time)
    }
}
