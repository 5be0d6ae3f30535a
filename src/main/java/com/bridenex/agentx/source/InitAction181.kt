/*
 * Handles a request error by posting an HTTP-error event on MagicBus, stopping the swipe-refresh
 * spinner and dismissing the progress dialog. Unless the error says the screen was left, it runs
 * the failure callback and then shows a network toast. The error is logged last.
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

class InitAction181<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (T)->Unit,
    private val failFunction: () ->Unit
) : Action1<Throwable> {
    override fun call(e:Throwable) {
        MagicBus.post(ActionHttpError())

        val layout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        if (layout!=null){
            layout.isRefreshing = false
        }
        ProgressView.dismissProgress()
        // The failure callback runs before any toast and before the early return below, so
        // host-resolution failures also reach it.
        if (e.message != "当前界面已改变"){
            failFunction()
        }

        // Returning here means the final log line is not written for host-resolution failures.
        if (e.message?.contains("Unable to resolve host") == true){
            Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        }
        when(e.message){
            "Unable to resolve host \"api.shop-service.example\": No address associated with hostname" ->
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            // the screen was left, so no message is shown
            "当前界面已改变" -> {}
            else ->{
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                Log.e("网络故障",e.message.toString())
            }
        }

        // The message and cause are concatenated, so a null value shows up as "null".
        NLog.e("okhttp_big_error",e.message+"——原因："+e.cause)
    }
}
