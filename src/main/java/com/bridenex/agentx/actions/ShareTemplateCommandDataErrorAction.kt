/*
 * Handles a failed request as an RxJava Action1<Throwable>. It closes the progress dialog, posts
 * ActionStopRefresh on MagicBus and logs the error. It then chooses a toast from the message text.
 * Last, it stops the spinner if the view with id recyler_task_day is a SwipeRefreshLayout.
 */
package com.bridenex.agentx.actions

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.base.BaseActivity

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareTemplateCommandDataErrorAction<T>(private val thisActivity: BaseActivity,
                                             private val functor: Function1<Any, Unit>) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)
        // A null message makes this test false, so the when below gets null and its else branch
        // logs t.toString().
        if (t.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else {
            // The 当前界面已改变 message thrown by RefreshUserProfileAction hits an empty branch, so a
            // changed screen shows no toast.
            when (t.message) {
                "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
                "当前界面已改变" -> {
                }
                else -> {
                    Log.e("网络故障", t.message ?: t.toString())
                    thisActivity.toast("网络不顺畅，请稍后重试")
                }
            }
        }
        val view = thisActivity.findViewById<View>(R.id.recyler_task_day)
        if (view != null&&(view is SwipeRefreshLayout)) {
            view.isRefreshing = false
        }
    }
}
