/*
 * Handles the error path of an RxJava request made from a BaseActivity. It dismisses the progress
 * dialog, posts ActionStopRefresh on MagicBus, passes the error message to failFunction unless it
 * is the screen-changed abort, and then shows a network toast.
 */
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

class InitKt37<T>(private val thisActivity: BaseActivity, val function:(T)->Unit, failFunction:(String)->Unit) : Action1<Throwable> {
    private val failFunction=failFunction

    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // A null message reaches failFunction as an empty string.
        if (t.message != "当前界面已改变") failFunction(t.message ?: "")
        // Logging happens before the when block, so unresolved-host errors are logged here too.
        NLog.e("okhttp_big_error",t.message+"——原因："+t.cause)
        when{
            (t.message?.contains("Unable to resolve host") == true)->{
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            t.message=="当前界面已改变"->{

            }
            t.message=="Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else->{
                Log.e("网络故障",t.message ?: "")
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
        }
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
