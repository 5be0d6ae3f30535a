/*
 * Handles a failed notice refresh on the main thread. It dismisses the progress view, posts
 * ActionStopRefresh on MagicBus and logs the error. Then, unless the failure is the screen-changed
 * throwable from NoticesRefreshCheck, it shows a network toast and clears the SwipeRefreshLayout's
 * refreshing state.
 */
package com.bridenex.agentx.ui.fragment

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

class NoticesRefreshError<T>(private val activity: BaseActivity, private val refresh: NoticesFragmentRefresh) : Action1<Throwable> {
    override fun call(it: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
        when {
            // Any message containing this host-resolution text returns right after the toast, so
            // the refreshing flag below is left as it was.
            it.message?.contains("Unable to resolve host") == true -> {
                activity.toast("网络不顺畅，请稍后重试")
                return
            }
            it.message=="当前界面已改变"->{
                // the screen changed while loading; nothing to show
            }
            else -> {
                when (it.message) {
                    "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                        activity.toast("网络不顺畅，请稍后重试")
                    }
                    else -> {
                        // All other errors are logged with their message before the same network
                        // toast is shown.
                        Log.e("网络故障", it.message.toString())
                        activity.toast("网络不顺畅，请稍后重试")
                    }
                }
            }
        }
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
