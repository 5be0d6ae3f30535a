package com.bridenex.agentx.source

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

/**
 * Rx error handler. function and failFunction are never called here.
 */
class ActivityErrorAction<T>(val thisActivity: BaseActivity, val function: (T?) -> Unit, val failFunction: (T?) -> Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        // Cleanup comes first because the host-resolution branch returns early.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", t.message + "——原因：" + t.cause)

        when {
            // Any message containing this text returns here, before the SwipeRefreshLayout reset
            // below.
            t.message!!.contains("Unable to resolve host") -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            t.message == "Unable to resolve host \"backend.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
            // This is the message GuardedResponseAction throws when the screen has changed, so no
            // toast is shown.
            t.message == "当前界面已改变" -> {}
            else -> {
                Log.e("网络故障", t.message)
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
