/*
 * Error action shared by refresh requests. It posts ActionHttpError, clears refreshing on up to
 * two SwipeRefreshLayouts and dismisses the progress dialog. It then toasts a network message for
 * every error except the page-changed one.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 网络请求失败的处理
 * Error side of RefreshLambda and of ShareSettingRefresh (outer).
 */
class RefreshErrorAction<T>(private val thisActivity: MagicBaseActivity, val outer: () -> Unit) : Action1<Throwable?> {
    override fun call(e: Throwable?) {
        // refresh_layout and recyler_task_day each get their own safe cast, so a screen holding
        // either, both or neither of them is handled.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null e throws at the !!. Any message containing the host-resolution text toasts and
        // returns before the final log line.
        if (e!!.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        // The page-changed message comes from CurrentActivityGuard and is swallowed without a
        // toast. "当前界面已改变" shows no toast but is still logged below.
        when (e.message) {
            "当前界面已改变" -> {
            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                Log.e("网络故障", e.message.toString())
            }
        }
        // Reached for the page-changed message and all other messages, and logs both the message
        // and the cause.
        NLog.e("okhttp_big_error", e.message + "——" + "原因：" + e.cause)
    }

}
