/*
 * Switches BusinessFragment's task list to the new-task tab, the reverse of
 * HeaderBusinessSchoolClick. After the shared debounce it hides the new-task label, shows the
 * other labels and the new-task selection bar, hides the tag row and puts newTaskAdapter on
 * task_new. When the adapter holds no data it sizes the empty view to reach the screen bottom;
 * otherwise it hides the empty view.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.R
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HeaderNewTaskClick(
    private val clickedView: View,
    private val fragment: BusinessFragment
) {

    fun onClick() {
        // Debounce: taps within 500 ms of the last touch recorded in the shared ViewX state are
        // ignored, whichever view recorded it.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // The timestamp is set before the views change, so a second tap during this work is
            // dropped.
            ViewX.touchTime = System.currentTimeMillis()
            //新任务选择
            fragment.view!!.findViewById<TextView>(R.id.tv_new)!!.visibility = View.GONE
            // tv_new is hidden while its tab is active, and tv_bussiness and tv_common are shown.
            fragment.view!!.findViewById<TextView>(R.id.tv_bussiness)!!.visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tv_common)!!.visibility = View.VISIBLE
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_task_new_select)!!.visibility = View.VISIBLE
            // The business selection bar is hidden so only one bar shows.
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_bussiness_select)!!.visibility = View.GONE
            // Only tag_recycler_view may be missing; every other lookup here throws if its view is
            // absent.
            fragment.view!!.findViewById<RecyclerView>(R.id.tag_recycler_view)?.visibility = View.GONE
            //视图
            fragment.view!!.findViewById<RecyclerView>(R.id.task_new)!!.adapter = fragment.newTaskAdapter
            // Emptiness is judged by the adapter's own data, not a separate list.
            if (fragment.newTaskAdapter.allData.size != 0) {
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.visibility = View.GONE
            } else {
                val location = IntArray(2)
                // location receives the empty view's x and y in window coordinates.
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.getLocationInWindow(location) //获取在当前窗口内的绝对坐标
                val x = location[0]
                val y = location[1]
                // layoutParams can be null before layout, and then the height is left as it was.
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.layoutParams?.apply {
                    // Stretch the empty view from its top edge to the screen bottom. For example,
                    // screenHeight 1920 and y 600 gives a height of 1320.
                    height = commonX.screenHeight - y
                }
                // Made visible after resizing, so the first frame already shows the stretched
                // height.
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.visibility = View.VISIBLE
            }
        }
    }
}
