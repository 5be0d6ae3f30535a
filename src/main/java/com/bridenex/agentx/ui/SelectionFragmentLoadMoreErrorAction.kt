/*
 * Handles a failed load-more request for the selection list. It posts an HTTP-error event on
 * MagicBus, stops the swipe-refresh spinner and closes the progress dialog, then picks a toast
 * from the error message. Errors that the guard action throws when the screen has changed arrive
 * here with the message 当前界面已改变 and show no toast.
 */
package com.bridenex.agentx.ui

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelectionFragmentLoadMoreErrorAction<in T>(private val thisActivity: MagicBaseActivity, private val lambda: SelectionFragmentLoadMoreLambda) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        //结束刷新状态
        thisActivity.findViewById<View>(R.id.recyler_task_day)?.apply {
            if (this is SwipeRefreshLayout) {
                isRefreshing = false
            }
        }
        ProgressView.dismissProgress()
        // A message containing the unresolved-host text shows its toast and returns before the
        // when block and the NLog call, so such errors are not logged.
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (t.message) {
            "当前界面已改变" -> {
                // 界面已切换，不再提示
            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", t.message.toString())
            }
        }
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
    }
}
