/*
 * Handles a failed request. It posts ActionHttpError on MagicBus, stops the SwipeRefreshLayout
 * with id recyler_task_day if it exists, closes the progress dialog, picks a toast from the
 * message, and logs the error with its cause last. The spinner is reset before any branch, so
 * every path stops it.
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
 * 网络请求失败后的,错误回调.
 */
class SuperSearchErrorHandler<T>(private val thisActivity: MagicBaseActivity, private val superSearchActivity: SuperSearchActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        when {
            // A message containing the resolve-host text shows the toast and returns, which skips
            // the NLog call at the end.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> {
                // The screen-changed text thrown by the guards gets no toast; a null message goes
                // to else and logs an empty string.
                when (e.message) {
                    "Unable to resolve host \"api.sample.example\": No address associated with hostname" -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    "当前界面已改变" -> {
                    }
                    else -> {
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", e.message ?: "")
                    }
                }
            }
        }

        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    }
}
