/*
 * Handles a failed daily-task load. It posts ActionHttpError, stops the progress view and
 * spinners, and toasts a network message unless the failure is the pre-check's screen-changed
 * throwable. The log call comes last, so it is skipped when the DNS branch returns early.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import rx.functions.Action1

class TaskDayRefreshError(private val thisActivity:MagicBaseActivity, private val outer:TaskDayActivity): Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        ProgressView.dismissProgress()
        // For the screen-changed case the task spinner is left alone, because the activity is no
        // longer in front.
        if (it.message != "当前界面已改变") outer.findViewById<SwipeRefreshLayout>(com.bridenex.agentx.R.id.refresh_layout).isRefreshing = false
        // Any DNS failure message toasts and returns before the when.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        // The screen-changed message matches the empty branch, so nothing is toasted.
        when(it.message) {
            "当前界面已改变" ->{}
            "Unable to resolve host \"api.taskapp.example\": No address associated with hostname" ->{
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", it.message.toString())
            }
        }
        NLog.e("okhttp_big_error", it.message+"——原因："+it.cause)
    }
}
