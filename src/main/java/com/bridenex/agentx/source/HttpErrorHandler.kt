/*
 * Handles a failed request that produced no response. It posts an HTTP-error event, stops two
 * swipe spinners and dismisses the progress dialog. It then calls failFunction unless the error is
 * the screen-changed abort from the guards. A toast follows for every message except that abort,
 * and the message and cause are logged last.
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

class HttpErrorHandler<T>(private val activity: MagicBaseActivity,
private val function: (t: T)->Unit,
private val failFunction: ()->Unit
) : Action1<Throwable>{
    override fun call(throwable: Throwable?) {
        MagicBus.post(ActionHttpError())
        activity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

        ProgressView.dismissProgress()
        //界面已切换时不回调失败
        if (throwable!!.message != "当前界面已改变") {
            // failFunction runs before any toast, and it runs for host-resolution errors as well.
            failFunction()
        }

        when {
            //如果没有网或者网络差
            throwable.message?.contains("Unable to resolve host") == true -> {
                Toast.makeText(activity,
                        null,
                        Toast.LENGTH_SHORT).let { toast ->
                    toast.setText("网络不顺畅，请稍后重试")
                    toast.show()
                }
                // This return also skips the final NLog line, so host-resolution errors are not
                // logged by this handler.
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
                    Toast.makeText(activity,
                            null,
                            Toast.LENGTH_SHORT).let { toast ->
                        toast.setText("网络不顺畅，请稍后重试")
                        toast.show()
                    }
                    // A null message lands here and is logged through toString instead.
                    Log.e("网络故障", throwable.message ?: throwable.toString())
                }
            }
        }



        NLog.e("okhttp_big_error", "${throwable.message}——原因：${throwable.cause}")
    }
}
