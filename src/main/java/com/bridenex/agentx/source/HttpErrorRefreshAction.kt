/*
 * Handles a failed request in an RxJava error callback for screens whose pull-to-refresh view is
 * refresh_layout. It posts ActionHttpError, stops that spinner, dismisses the progress dialog and
 * calls failFunction unless the screen changed. It then toasts a network warning and logs.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class HttpErrorRefreshAction<T> constructor(val thisActivity: MagicBaseActivity,val  function:(T)->Unit,val failFunction:()->Unit) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {refresh_layout->
            refresh_layout.isRefreshing = false
        }
        // The dialog is dismissed before failFunction, so anything failFunction shows stays
        // visible.
        ProgressView.dismissProgress()
        if(t.message!="当前界面已改变"){
            failFunction()
        }
        // For example, "Unable to resolve host" followed by any host name matches here and returns
        // early, so the exact-host branch below is never reached.
        if(t.message?.contains("Unable to resolve host") == true){
            thisActivity.toast("网络不顺畅，请稍后重试")
            return
        }

        when(t.message){
            "当前界面已改变" ->{//不看东西了
            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障",t.message ?: "")
            }
        }

        // Reached for every message except host-resolution failures, including the screen-changed
        // one; a null message or cause prints as "null".
        NLog.e("okhttp_big_error",t.message+"——原因："+t.cause)
    }
}
