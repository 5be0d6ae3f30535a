/*
 * Error handler for a MagicBaseActivity. It posts ActionHttpError and clears the swipe spinner and
 * the progress view before anything else. Then it calls failFunction and shows a network toast,
 * unless the error carries the screen-changed message that InitKt155 throws.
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

class InitKt157<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: ()->Unit) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // 停止下拉刷新
        val mSwipeRefreshLayout=thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
        ProgressView.dismissProgress()
        // A null message also counts as different here, so failFunction runs for it too, and
        // always before any toast.
        if (t.message != "当前界面已改变") {
            failFunction.invoke()
        }
        when {
            t.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                // Cleanup and failFunction already ran above, so this return skips only the NLog
                // call at the end.
                return
            }
            else -> {
                when (t.message) {
                    "当前界面已改变" -> {
                    }

                    "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> {
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                        // A throwable without a message is logged by its toString() instead.
                        Log.e("网络故障",t.message ?: t.toString())
                    }
                }
            }
        }
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
    }
}
