/*
 * Error handler for a BaseActivity screen. It dismisses progress, posts ActionStopRefresh and logs
 * the error before branching, then toasts a network warning for every message except
 * screen-changed. Unlike InitKt145, it never calls function or failFunction, and it posts
 * ActionStopRefresh rather than ActionHttpError.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt15<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (data: Any?) -> Unit

) : Action1<Throwable> {

    override fun call(value: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // Logging comes first, so every error, host-resolution ones included, gets this entry.
        NLog.e("okhttp_big_error",value.message.toString()+"——原因："+value.cause)
        // This early return skips the SwipeRefreshLayout reset at the end, leaving only the
        // dismiss and the ActionStopRefresh post above.
        if (value.message?.contains("Unable to resolve host") == true){//网络原因引起
            Toast.makeText(thisActivity,null,Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试");show()
            }
            return
        }
        // A null message falls to else; it is logged as "null" and toasted.
        when (value.message) {
            "当前界面已改变" -> {

            }
            "Unable to resolve host \"api.service.example\": No address associated with hostname"->{
                Toast.makeText(
                    thisActivity,
                    null,
                    Toast.LENGTH_SHORT
                ).apply {setText("网络不顺畅，请稍后重试");show() }
            }
            else -> {
                Log.e("网络故障", value.message.toString())
                Toast.makeText(
                    thisActivity,
                    null,
                    Toast.LENGTH_SHORT
                ).apply {setText("网络不顺畅，请稍后重试");show() }
            }
        }
        //结束刷新
        (thisActivity as Activity).findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }

    }
}
