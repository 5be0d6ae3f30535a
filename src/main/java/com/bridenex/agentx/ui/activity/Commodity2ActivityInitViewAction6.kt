/*
 * Error handler for the commodity request. It posts ActionHttpError, stops the refresh_layout
 * spinner and dismisses ProgressView before looking at the message, then chooses a toast. The
 * screen-changed message thrown by the guard actions gets no toast but is still logged.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2ActivityInitViewAction6<T>(private val thisActivity: MagicBaseActivity, private val commodity2Activity: Commodity2Activity) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
        val temp = e.message != "当前界面已改变"
        //这里要根据错误类型做出反映
        when {
            // A message containing "Unable to resolve host" shows the network toast and returns
            // before the NLog entry. A null message fails this test and falls through to the inner
            // else branch.
            e.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                return
            }
            else -> when (e.message) {
                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                "当前界面已改变" -> {
                }
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    // When the message is null, e.toString() is logged instead.
                    Log.e("网络故障", e.message ?: e.toString())
                }
            }
        }
        NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
    }
}
