/*
 * Handles a failed request as an RxJava 1 error callback: it posts an ActionHttpError on MagicBus,
 * turns off the swipe-refresh spinner and progress dialog, and calls failFunction. It then shows a
 * retry-later toast and logs, based on the throwable's message.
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

class InitKt208<T> (
   private val thisActivity: MagicBaseActivity,
   private val function: (T) -> Unit,
   private val failFunction: () -> Unit
): Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // failFunction runs for every error except the screen-changed message thrown by InitKt209
        // and InitKt212; a null message counts as a failure too.
        if (it.message != "当前界面已改变") {
            failFunction.invoke()
        }
        when {
            it.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                // Returning here skips the NLog call at the end, so host-resolution errors are
                // only toasted.
                return
            }
            it.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            }
            it.message == "当前界面已改变" -> {
            }
            else -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                Log.e("网络故障", it.message.toString())
            }
        }
        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
    }
}
