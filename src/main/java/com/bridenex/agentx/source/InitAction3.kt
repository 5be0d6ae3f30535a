/*
 * Handles a failed request like InitAction294, except the spinner it stops is
 * recycler_product_detail_sns. It posts ActionHttpError and dismisses ProgressView first. Then,
 * unless the message is the screen-changed text, it calls failFunction before choosing the toast
 * and log.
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

class InitAction3<T> (private val thisActivity: MagicBaseActivity, private val function: (t: T)->Unit,private  val failFunction:()->Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message also triggers failFunction, because only the exact screen-changed text is
        // excluded.
        if(e.message!="当前界面已改变"){
            failFunction()
        }
        // This early return means host-resolution errors skip both Log.e and NLog.
        if(e.message?.contains("Unable to resolve host") == true){
            Toast.makeText(thisActivity, null, 0).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        }
        when(e.message) {
            // the screen has changed, nothing to show
            "当前界面已改变" ->{

            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname" ->  {
                Toast.makeText(thisActivity, null, 0).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
            }
            else -> {
                Toast.makeText(thisActivity, null, 0).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                // Writes "null" when the throwable has no message; NLog below records the message
                // and its cause.
                Log.e("网络故障", e.message.toString())
            }
        }
        NLog.e(
            "okhttp_big_error",
            e.message + "——原因：" + e.cause
        )
    }
}
