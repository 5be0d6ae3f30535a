/*
 * Handles errors from the chained task request. It posts ActionHttpError, stops the swipe
 * indicator and the progress dialog, and then picks a message based on the error text.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class BusinessFragmentRefresh2Action8Lambda3<T : Any>(private val thisActivity: MagicBaseActivity,
                                                               private val owner: BusinessFragmentRefresh2Action8<*>) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // Posted before any check, so listeners hear of every error, including those that show no
        // toast.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val isRefreshHttp = !(throwable.message == "当前界面已改变")
        // Any host-resolution failure toasts and returns here, so the log at the end is not
        // written for it.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }
        when (throwable.message) {
            "Unable to resolve host \"api.agency.example\": No address associated with hostname" ->
                thisActivity.toast("网络不顺畅，请稍后重试")
            //界面已切换，不提示
            "当前界面已改变" -> {
            }
            else -> {
                // A null message also lands here and is logged as the text null.
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", throwable.message.toString())
            }
        }
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)

    }

}
