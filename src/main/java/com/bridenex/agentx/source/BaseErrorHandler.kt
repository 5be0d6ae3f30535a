/*
 * Handles an error from a response stream tied to a BaseActivity. It dismisses progress, posts a
 * stop-refresh event and logs the error. It then picks a toast from the error message, staying
 * silent for the guard's screen-changed error. Finally it stops the swipe-refresh view.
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

class BaseErrorHandler<T>(private val activity: BaseActivity, val isSearch:Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<out T>) -> Unit ) : Action1<Throwable>
{
    override fun call(e: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "" + e.message + "——原因：" + e.cause)

        when {
            // Any message containing this text shows the toast and returns early, so the
            // swipe-refresh reset at the end is skipped in that case.
            e.message?.contains("Unable to resolve host") == true ->{
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                return
            }
            else -> when (e.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText("网络不顺畅，请稍后重试")
                    show()
                }
                "当前界面已改变" -> {
                }
                else -> {
                    Log.e("网络故障", "" + e.message)
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                }
            }
        }
        (activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.apply {
            // This runs only when the view with that id exists and is a SwipeRefreshLayout;
            // otherwise the safe cast yields null and nothing happens.
            isRefreshing = false
        }
    }

}
