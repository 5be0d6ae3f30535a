/*
 * Handles a failed request by broadcasting ActionHttpError, clearing the refresh_layout spinner
 * and progress dialog, and toasting a network message. The screen-changed message thrown by
 * InitKt108 skips both failFunction and the toast.
 */
package com.bridenex.agentx.source

import android.app.Activity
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
 * 统一处理http异常
 */
class InitKt110<T>(
        val thisActivity: MagicBaseActivity,
        val function: (T) -> Unit,
        val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
        // failFunction runs before the message checks, so host-resolution failures reach it too,
        // even though the method returns early below.
        if (e.message != "当前界面已改变") {
            failFunction()
        }

        when {
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
        }

        when (e.message) {
            "当前界面已改变" -> {
                // 界面已切换，不提示
            }
            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // When the message is null, the throwable's own string is logged instead, so the
                // log still names the exception class.
                Log.e("网络故障", e.message ?: e.toString())
            }
        }
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)

    }
}
