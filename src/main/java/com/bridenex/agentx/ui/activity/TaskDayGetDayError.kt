/*
 * Handles a failed pick-task request. It dismisses the progress view, posts ActionStopRefresh and
 * logs the error. It then shows a network toast unless the failure is the screen-changed throwable
 * from TaskDayGetDayPreCheck, which it ignores.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskDayGetDayError(private val thisActivity:BaseActivity,private val isShow:Boolean,private val outer:TaskDayActivity): Action1<Throwable> {
    override fun call(it: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Logged before any early return, so every failure is recorded.
        NLog.e("okhttp_big_error", it.message+"——原因："+it.cause)
        // Any message containing this text toasts and returns here, skipping the swipe-layout
        // reset at the end.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The first branch matches the message thrown by the pre-check and shows nothing, because
        // the user has already left this screen.
        when(it.message) {
            "当前界面已改变" ->{}
            "Unable to resolve host \"api.taskapp.example\": No address associated with hostname" ->{
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                Log.e("网络故障", it.message.toString())
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
    }
}
