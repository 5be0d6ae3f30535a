/*
 * Switches BusinessFragment's task list to the business-school tab. After the shared 500 ms
 * debounce it swaps which tab labels and selection bars are visible and puts bussinessAdapter on
 * the task_new list. When bussinessList is empty it stretches the empty view to the bottom of the
 * screen; otherwise it hides the empty view. HeaderNewTaskClick makes the reverse switch on the
 * same views.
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

class HeaderBusinessSchoolClick(
    private val clickedView: View,
    private val fragment: BusinessFragment
) {

    /**
     * Needs the fragment's view and every looked-up view except tag_recycler_view to exist; each
     * !! throws otherwise.
     */
    fun onClick() {
        // Same 500 ms debounce as the other header clicks, sharing one ViewX timestamp.
        if ((System.currentTimeMillis() - ViewX.touchTime) >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            // tv_bussiness is hidden while tv_new and tv_common are shown, and the business
            // selection bar replaces the new-task one.
            fragment.view!!.findViewById<TextView>(R.id.tv_new)!!.visibility = View.VISIBLE
            fragment.view!!.findViewById<TextView>(R.id.tv_bussiness)!!.visibility = View.GONE
            fragment.view!!.findViewById<TextView>(R.id.tv_common)!!.visibility = View.VISIBLE
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_task_new_select)!!.visibility = View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ll_bussiness_select)!!.visibility = View.VISIBLE
            // The tag row is shown only on this tab, and it is skipped if it is absent.
            fragment.view!!.findViewById<RecyclerView>(R.id.tag_recycler_view)?.visibility = View.VISIBLE
            //视图
            fragment.view!!.findViewById<RecyclerView>(R.id.task_new)!!.adapter = fragment.bussinessAdapter
            // Emptiness is judged by bussinessList, not by the adapter's data, so the two must
            // stay in step.
            if (fragment.bussinessList.size != 0) {
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.visibility = View.GONE
            } else {
                val location = IntArray(2)
                // Fills location with the empty view's x and y in window coordinates.
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.getLocationInWindow(location) //获取在当前窗口内的绝对坐标
                val x = location[0]
                val y = location[1]
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.layoutParams?.apply {
                    // Fill from the empty view's window y to the screen bottom. For example, 1920
                    // - 600 = 1320.
                    height = commonX.screenHeight - y
                }
                // Shown only after resizing, so it appears at the new height.
                fragment.view!!.findViewById<View>(R.id.empty_view)!!.visibility = View.VISIBLE
            }
        }
    }
}
