/*
 * Handles a failure of the tasks request that MeResponseHandler starts, using the same steps as
 * MeErrorHandler. It posts ActionHttpError, stops the spinner, dismisses progress and toasts a
 * retry-later message unless the message marks a screen change. Unresolved-host failures return
 * early and skip the final NLog line.
 */
package com.bridenex.agentx.ui.fragment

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

class TaskErrorHandler<T>( private var thisActivity:MagicBaseActivity, private var owner : MeResponseHandler<T>) : Action1<Throwable> {
    override fun call(e:Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        // A null message skips this branch and takes the else branch of the when.
        if (e.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        } else {
            when (e.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                }
                "当前界面已改变" -> {

                }
                else -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                    Log.e( "网络故障", e.message ?: "")
                }
            }
        }
        // String concatenation writes "null" for a missing message or cause.
        NLog.e("okhttp_big_error",e.message+"——原因："+e.cause)

    }
}
