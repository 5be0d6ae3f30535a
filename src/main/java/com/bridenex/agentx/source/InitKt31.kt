/*
 * Handles a request error for a BaseActivity: progress is dismissed, ActionStopRefresh is posted
 * and the error is logged, then a toast is chosen by message. With no early return, every path
 * stops the recycler_product_detail_sns spinner and then calls errorFunction, including the
 * screen-changed case, which only skips the toast.
 */
package com.bridenex.agentx.source

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Error handler with an extra errorFunction that receives the throwable itself.
 */
class InitKt31<T>(
  private val thisActivity: BaseActivity,
  private val function: (Any?) -> Any?,
  private val failFunction: (Any?) -> Any?,
  private val errorFunction: (Any?) -> Any?
) : Action1<Throwable> {
  override fun call(e: Throwable) {
    ProgressView.dismissProgress()
    MagicBus.post(ActionStopRefresh())

    NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
    when {
      e.message?.contains("Unable to resolve host") == true -> {
        thisActivity.apply {
          toast("网络不顺畅，请稍后重试")
        }
      }
      e.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
        thisActivity.apply {
          toast("网络不顺畅，请稍后重试")
        }
      }
      e.message == "当前界面已改变" -> {
      }
      else -> {
        // e.message.toString() yields the text "null" when there is no message.
        Log.e("网络故障", e.message.toString())

        thisActivity.apply {
          toast("网络不顺畅，请稍后重试")
        }
      }
    }
    (thisActivity.findViewById(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let {
      it.isRefreshing = false
    }
    errorFunction(e)
  }
}
