/*
 * Handles a failed request for an activity. It first dismisses the progress dialog, posts a
 * stop-refresh event and logs the message and cause. It then chooses what to show from the error
 * message. Any message containing the host-resolution text toasts a network notice and returns.
 * The screen-changed message thrown by the guards shows nothing, and every other message, null
 * included, toasts the same notice and is logged. Last, one swipe layout's spinner is stopped.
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

class ActivityErrorHandler<T>(private val activity: BaseActivity,
                              private val function: (t: T?) -> Unit,
                              private val failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
            // Cleanup comes before the message checks, so the dialog closes and refresh stops even
            // on the early return below.
            ProgressView.dismissProgress()
            MagicBus.post(ActionStopRefresh())
            NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")

            when {
                // message may be null here. Any host-resolution failure takes this branch and
                // returns, so the swipe reset at the end is skipped for it.
                throwable.message?.contains("Unable to resolve host") == true -> {
                    Toast.makeText(activity,
                            null,
                            Toast.LENGTH_SHORT).let { toast ->
                        toast.setText("网络不顺畅，请稍后重试")
                        toast.show()
                    }
                    return
                }

                else -> when (throwable.message) {
                    "当前界面已改变" -> {
                        //界面已切换，不提示
                    }

                    "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                        //特指dns解析异常
                        Toast.makeText(activity,
                                null,
                                Toast.LENGTH_SHORT).let { toast ->
                            toast.setText("网络不顺畅，请稍后重试")
                            toast.show()
                        }
                    }

                    else -> {
                        // A null message reaches this branch because it equals neither literal,
                        // and the template then logs the text null.
                        Log.e("网络故障", "${throwable.message}")
                        Toast.makeText(activity,
                                null,
                                Toast.LENGTH_SHORT).let { toast ->
                            toast.setText("网络不顺畅，请稍后重试")
                            toast.show()
                        }
                    }
                }
            }
            // The spinner is stopped only if that id resolves to a SwipeRefreshLayout in this
            // activity; any other view is left alone.
            activity?.let {
                it.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
                    (it as? SwipeRefreshLayout)?.isRefreshing = false
                }
            }
        }



}
