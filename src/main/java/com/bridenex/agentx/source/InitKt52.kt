/*
 * Handles a request error as an RxJava 1 Action1<Throwable>. It first clears the progress view and
 * the refresh state. It then logs the message and cause and picks a toast by the error message,
 * showing none for the fixed message that InitKt53 and InitKt56 throw when the screen has changed.
 * Last, it stops the swipe refresh and passes the error to errorFunction.
 */
package com.bridenex.agentx.source

import android.app.Activity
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
import com.priremex.app.source.ResponseWrapper

class InitKt52<T> constructor(private val thisActivity: BaseActivity, private val function:Function1<T?, Unit>, private val failFunction:Function1<ResponseWrapper<T>, Unit>, private val errorFunction:Function1<Throwable, Unit>) : Action1<Throwable> {

    override fun call(e: Throwable) {
        // The indicators are reset first, before any branch below.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Null message or cause are joined as "null", so logging never fails here.
        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
        when {
            // Host-resolution failures go on to the swipe refresh reset and errorFunction below.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity?.toast("网络不顺畅，请稍后重试")
            }
            else -> when (e.message) {
                "Unable to resolve host \"api.sample-host.example\": No address associated with hostname" -> thisActivity?.toast("网络不顺畅，请稍后重试")
                "当前界面已改变"->{}
                else -> {
                    // A Throwable with a null message matches neither the contains check nor any
                    // case in the inner when, so it ends here and still gets the network toast.
                    Log.e("网络故障", e.message.toString())
                    thisActivity?.toast("网络不顺畅，请稍后重试")
                }
            }
        }

        ((thisActivity as Activity?)?.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.setRefreshing(false)
        // errorFunction runs for every error, including the silent screen-changed case, and runs
        // only after the UI has been reset.
        errorFunction(e)
    }
}
