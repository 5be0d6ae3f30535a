/*
 * Handles the error path of an RxJava request made from a MagicBaseActivity. It posts
 * ActionHttpError on MagicBus, stops the refresh_layout spinner and the progress dialog, and calls
 * failFunction unless the error is the screen-changed abort. It then shows a network toast and
 * logs the error.
 */
package com.bridenex.agentx.source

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

class InitKt372<T>(private val thisActivity: MagicBaseActivity, val function:(T)->Unit, failFunction:()->Unit) : Action1<Throwable> {
    private val failFunction=failFunction
    override fun call(t: Throwable){
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
        // a request dropped because the screen changed is not a failure
        if(t.message!="当前界面已改变")
            failFunction()
        when{
            (t.message?.contains("Unable to resolve host") == true)->{
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Returning here skips the final NLog call, so unresolved-host errors are shown as
                // a toast but never logged.
                return
            }
            // The screen-changed abort gets no toast, since the user has already left that screen.
            t.message=="当前界面已改变"->{

            }
            t.message=="Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                thisActivity.toast("网络不顺畅，请稍后重试")
            }
            else->{
                thisActivity.toast("网络不顺畅，请稍后重试")
                Log.e("网络故障",t.message.toString())
            }
        }

        NLog.e("okhttp_big_error",t.message+"——原因："+t.cause)
    }
}
