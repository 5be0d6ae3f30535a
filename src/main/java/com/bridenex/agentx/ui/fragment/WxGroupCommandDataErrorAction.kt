/*
 * Rx error callback for the same requests: it always closes the progress dialog, posts
 * ActionStopRefresh and logs the error. It then picks a toast by the error message and finally
 * stops the recyler_task_day refresh spinner.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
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

class WxGroupCommandDataErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val functor: (Any) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
        // A message saying the current screen has changed falls into the empty branch, so no toast
        // is shown but the spinner is still reset.
        when {
            // Any message containing this text gets the network toast and returns before the
            // spinner reset at the end.
            throwable.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                //此时不复位下拉刷新
                return
            }
            else -> when (throwable.message) {
                "当前界面已改变" -> {}
                "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> thisActivity.toast(
                    "网络不顺畅，请稍后重试"
                )
                else -> {
                    // Every other error gets the same network toast, including one with a null
                    // message, which is logged as the text null.
                    Log.e("网络故障", throwable.message.toString())
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }
        (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
