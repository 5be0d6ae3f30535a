/*
 * Handles a request error for a MagicBaseActivity. It posts ActionHttpError and stops the
 * swipe-refresh spinner and progress dialog before anything else. Next it calls failFunction
 * unless the error is the screen-changed message, then shows a network toast for every other
 * error. The cleanup comes first, so it still runs when the DNS case returns early.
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

class InitKt217<T>(val thisActivity: MagicBaseActivity, val function: (t: T?) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The empty if-branch means only the screen-changed message skips failFunction. Any other
        // error, including a null throwable, calls it before the toast.
        if (t?.message == "当前界面已改变") else failFunction()
        // Cleanup already ran above, so this return skips only the when block and the final log
        // line.
        if (t?.message?.contains("Unable to resolve host") == true) {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText("网络不顺畅，请稍后重试")
                show()
            }
            return
        } else {
            when (t?.message) {
                "当前界面已改变" -> {
                }
                "Unable to resolve host \"api.agent-service.example\": No address associated with hostname" -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                }
                else -> {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText("网络不顺畅，请稍后重试")
                        show()
                    }
                    // Falls back to toString when there is no message; for a null t this logs the
                    // text null.
                    Log.e("网络故障", t?.message ?: t.toString())
                }
            }
        }
        // Reached only when the message does not contain the DNS text.
        NLog.e("okhttp_big_error", t?.message + "——原因：" + t?.cause)
    }
}
