/*
 * Reacts to a failed request for a BaseActivity. It dismisses the progress view and posts
 * ActionStopRefresh first, logs the throwable, chooses a toast by its message, then stops the
 * SwipeRefreshLayout spinner.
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

class InitKt151<T>(private val thisActivity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>)->Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
        when {
            // A null message makes this test false, so it falls to the else branch of the inner
            // when.
            t.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                // Returning here skips the swipe reset below, so on a DNS failure only the earlier
                // cleanup runs.
                return
            }
            else -> {
                // The empty branch matches the exact message InitKt152 throws when the screen
                // changed, so that case gets no toast.
                when (t.message) {
                    "当前界面已改变" -> {
                    }

                    "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> {
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                    else -> {
                        Log.e("网络故障",t.message.toString())
                        Toast.makeText(thisActivity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // 停止下拉刷新
        val mSwipeRefreshLayout=thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout
        // This does nothing when the view is missing or is not a SwipeRefreshLayout, because the
        // safe cast above then gives null.
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
