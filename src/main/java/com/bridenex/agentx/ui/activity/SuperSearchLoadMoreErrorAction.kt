/*
 * Handles a failed load-more request. It posts ActionHttpError on MagicBus, stops the refresh
 * indicator, dismisses the progress view and pauses the adapter's load-more. It then shows a
 * network toast unless the error is the screen-changed message thrown by
 * SuperSearchCurrentActivityCheck. The message and cause are logged in every case.
 */
package com.bridenex.agentx.ui.activity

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

/**
 * @description SuperSearchLoadMore 请求错误时的处理
 */
class SuperSearchLoadMoreErrorAction(
    private val thisActivity: MagicBaseActivity,
    private val loadMore: SuperSearchLoadMore
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        loadMore.superSearchActivity.superSearchRecyclerAdapter.pauseMore()
        if (it.message != "当前界面已改变") {
        }

        // Host-resolution failures are matched by substring first, so they get the toast even when
        // the rest of the message differs.
        if (it.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else {
            when (it.message) {
                "当前界面已改变" -> {
                }
                else -> {
                    when (it.message) {
                        "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                            thisActivity.toast("网络不顺畅，请稍后重试")
                        }
                        else -> {
                            thisActivity.toast("网络不顺畅，请稍后重试")
                            Log.e("网络故障", it.message.toString())
                        }
                    }

                }
            }
        }
        // Logging runs after every branch, including the screen-changed case that shows no toast.
        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
    }
}
