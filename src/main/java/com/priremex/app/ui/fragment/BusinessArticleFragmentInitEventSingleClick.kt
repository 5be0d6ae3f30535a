/*
 * Ignores a tap within 1000 ms of the last recorded touch; otherwise it records the view id and
 * time in the shared ViewX fields and scrolls the task_new list to its top.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 单击
 */
fun BusinessArticleFragment.singleClick(view: View) {
    //取消重复点击
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
        // For example, a tap 600 ms after the stored time returns here and leaves ViewX.touchTime
        // unchanged.
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    val touchViewId = view.id
    ViewX.touchViewId = touchViewId
    ViewX.touchTime = System.currentTimeMillis()
    //界面滑倒顶部
    this.view!!.findViewById<EasyRecyclerView>(R.id.task_new).recyclerView.scrollToPosition(0)
}
