/*
 * Handles a request error for one screen: it posts ActionHttpError, stops the recyler_task_day
 * SwipeRefreshLayout spinner if that view exists, and hides the progress dialog. The
 * screen-changed message from guards like InitKt80 is ignored quietly. Every other error calls
 * failFunction and shows a network toast, and most paths end by writing message and cause to NLog.
 */
package com.bridenex.agentx.source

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

class InitKt79<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The check also passes for a null message, so failFunction runs in that case.
        if (it.message!="当前界面已改变"){
            failFunction()
        }
        if (it.message?.contains("Unable to resolve host") == true){
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
            // This early return bypasses the NLog call at the end.
            return
        }
        when (it.message){
        "当前界面已改变"->{
            //doNothing
        }
        "Unable to resolve host \"api.service.example\": No address associated with hostname"->{
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
        }
        else->{
            // Unmatched messages also go to Log.e under the network-fault tag.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
            Log.e("网络故障", "${it.message}")
        }
    }
        NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
    }
}
