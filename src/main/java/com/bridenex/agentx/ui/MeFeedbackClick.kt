/*
 * Opens the web view with a fixed feedback title, after the same 500 ms tap guard shared through
 * ViewX.touchTime.
 */
package com.bridenex.agentx.ui

import android.view.View
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.feedbackClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    // requireActivity throws if the fragment is not attached to an activity.
    requireActivity().startActivity<CommonWebViewActivity>("from" to "意见反馈")
}
