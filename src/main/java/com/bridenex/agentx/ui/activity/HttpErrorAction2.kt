/*
 * Same error handling as HttpErrorAction. It releases MagicBus listeners, the refresh spinner and
 * the progress view before it picks a toast, so these always reset even when the screen has
 * changed.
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

class HttpErrorAction2<T>(val thisActivity: MagicBaseActivity, val owner: Commodity2Activity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        //广播解禁
        MagicBus.post(ActionHttpError())
        //刷新解禁
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        //进度条解禁
        ProgressView.dismissProgress()
        when {
            // Any message mentioning host resolution returns early, so it is never written to
            // NLog.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> when(e.message) {
                "Unable to resolve host \"api.shopserver.example\": No address associated with hostname" -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                "当前界面已改变" -> {
                }
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", e.message ?: e.toString())
                }
            }
        }
        // Logs the screen-changed case and all other messages that did not return above.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
