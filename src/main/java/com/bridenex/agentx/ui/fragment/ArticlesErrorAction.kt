/*
 * Error handler for the ArticlesLoadFunction pipeline. It posts an HTTP-error bus event, stops the
 * refresh spinner and progress dialog, and shows the network toast for every message except the
 * page-change one. A null message falls through to the default branch and also toasts, and the
 * message and cause are logged at the end.
 */
package com.bridenex.agentx.ui.fragment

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

internal class ArticlesErrorAction<T>(private val thisActivity: MagicBaseActivity, private val outer: ArticlesLoadFunction) : Action1<Throwable> {
    override fun call(e: Throwable?) {

        MagicBus.post(ActionHttpError())


        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val thisPageChange = e!!.message != "当前界面已改变"
        // A failed host lookup gets the network toast; a null message does not match.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else {
            // Reached only when the message lacks the host-lookup text; the page-change case does
            // nothing.
            when (e.message) {
                "Unable to resolve host \"api.appserver.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                "当前界面已改变" -> {
                }
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", e.message.toString())
                }
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }

}
