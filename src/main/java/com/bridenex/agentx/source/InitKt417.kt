/*
 * Handles a request that ended in a Throwable, as the RxJava error Action1 for one BaseActivity.
 * It dismisses the progress view and posts ActionStopRefresh first, then logs the message and
 * cause. Every error except the screen-changed text thrown by InitKt415 and InitKt418 gets the
 * same network toast, and the SwipeRefreshLayout with id recyler_task_day is stopped at the end.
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

class InitKt417<T>(thisActivity: BaseActivity, function:(Any?) -> Any?, failFunction:(Any?) -> Any?) : Action1<Throwable> {
    private val thisActivity=thisActivity
    private val function = function
    private val failFunction = failFunction
    override fun call(t: Throwable) {
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
            // A null message makes this false and falls through to the when.
            if (t.message?.contains("Unable to resolve host") == true) {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                // Returning here skips the SwipeRefreshLayout reset below, although
                // ActionStopRefresh was already posted.
                return
            }
            when (t.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" ->
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                "当前界面已改变" -> {
                    // The screen changed while the request ran; nothing to show.
                }
                else -> {
                    // A null message is logged as an empty string.
                    Log.e("网络故障",t.message ?: "")
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                }
            }
            ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        }
}
