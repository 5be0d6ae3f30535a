/*
 * Handles a throwable from an Rx stream by dismissing the progress view and posting
 * ActionStopRefresh, then logging the message and cause. It toasts a generic network notice and
 * stops the swipe-refresh view. A throwable with the message "当前界面已改变", which InitAction278 and
 * InitAction281 throw after the screen changes, produces no toast.
 */
package com.bridenex.agentx.source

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
import com.priremex.app.source.ResponseWrapper

/**
 * Rx自用回调
 */
class InitAction280<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Any?
        , private val failFunction: (ResponseWrapper<T?>) -> Any?
) : Action1<Throwable> {
    /**
     * Cleanup comes first, so it still happens when a later branch returns early.
     */
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        when {
            // A throwable with no message gets the generic network notice.
            e.message == null -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // This early return skips the refresh-indicator reset at the end.
                return
            }
            else -> {
                // Compared by exact string equality against the known messages.
                when (e.message) {
                    "当前界面已改变" -> {
                        // 界面已切换，不提示
                    }
                    "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    else -> {
                        // Any other message is written to the Android log under a separate tag
                        // before the toast.
                        Log.e("网络故障", e.message)
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                }
            }
        }
        ((thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
