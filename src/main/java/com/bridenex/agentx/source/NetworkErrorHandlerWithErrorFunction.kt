/*
 * Handles a request Throwable like the simple network handler, then passes it to the caller's
 * errorFunction. Every error clears the progress dialog, posts ActionStopRefresh and is logged,
 * and each one except the screen-changed message from the current-activity guards shows the
 * network toast. No branch returns early, so the SwipeRefreshLayout reset and errorFunction run
 * for every error, including the screen-changed one, and the caller can react even when the toast
 * is held back.
 */
package com.bridenex.agentx.source

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class NetworkErrorHandlerWithErrorFunction<T>(
    private val thisActivity: BaseActivity,
    private val function: (T?) -> Any,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val errorFunction: (Throwable) -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // The indicators are cleared first, before any branch below.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // NLog gets both message and cause; only the fallback branch below also writes the message
        // to Log.e.
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
        when {
            // Any host-resolution failure matches this check and goes on to the refresh reset and
            // errorFunction below.
            t.message?.contains("Unable to resolve host") == true -> {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText("网络不顺畅，请稍后重试")
                toast.show()
            }
            else -> when (t.message) {
                "Unable to resolve host \"api.sample-service.example\": No address associated with hostname" -> {
                    val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                    toast.setText("网络不顺畅，请稍后重试")
                    toast.show()
                }
                "当前界面已改变" -> {
                }
                else -> {
                    // A null message matches neither string and comes here, logging the text null
                    // before the toast.
                    Log.e("网络故障", t.message.toString())
                    val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                    toast.setText("网络不顺畅，请稍后重试")
                    toast.show()
                }
            }
        }
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        // Runs last, after the toast and the refresh reset, for every error.
        errorFunction(t)
    }
}
