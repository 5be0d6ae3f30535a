/*
 * Error handler for an RxJava 1 subscription with the same steps as InitKt184: hide the progress
 * dialog, post ActionStopRefresh, log the throwable, pick a toast, then stop the swipe refresh. A
 * message containing the host-lookup text shows a toast and returns early. The fixed message
 * thrown by the screen checks is handled without a toast. Any other message is logged under its
 * own tag and shown as a toast.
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

internal class InitKt187<T> (
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
        // The early return skips the swipe refresh reset at the end, though the progress and bus
        // steps have already run.
        if (throwable.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
            return
        } else {
            when (throwable.message) {
                // raised when the user already left this screen; nothing to show
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                    Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                }
                else -> {
                    // toString on a null message gives the text null, so Log.e always gets a
                    // non-null string.
                    Log.e("网络故障", throwable.message.toString())
                    Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout?
        swipeRefreshLayout?.isRefreshing = false
    }
}
