/*
 * Handles a failed save request on the main thread. It posts ActionHttpError on MagicBus, stops
 * any SwipeRefreshLayout with id recyler_task_day and dismisses the progress view. It then picks a
 * toast by the error message and logs the message and its cause.
 */
package com.bridenex.agentx.ui.activity

import android.app.Activity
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

class ShareSettingSaveError<T>(private val thisActivity: MagicBaseActivity, private val group: ShareSettingSaveClick) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val isActivityAlive =
                (t.message != "当前界面已改变")

        // Any message containing "Unable to resolve host" is caught by the first branch. A null
        // message fails contains and falls to the inner else, which toasts and logs an empty
        // string. "当前界面已改变" shows nothing.
        when {
            t.message?.contains("Unable to resolve host") == true -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            else -> when (t.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                "当前界面已改变" -> Unit
                else -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                    Log.e("网络故障", t.message.orEmpty())
                }
            }
        }

        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
    }
}
