/*
 * Handles a failed home-tab refresh. It posts ActionHttpError on MagicBus, stops the
 * refresh_layout spinner when that view is a SwipeRefreshLayout and dismisses the progress dialog.
 * It then picks a toast by the error message and logs to NLog. Unlike the load-more error action,
 * it pauses no adapter.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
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

class HomeTabOneRefreshErrorAction<T>(val thisActivity: MagicBaseActivity, val outer: RefreshSuccessAction<*>) :
    Action1<Throwable> {
    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        val isShow = t.message != "当前界面已改变"
        when {
            t.message?.contains("Unable to resolve host") == true -> {
                thisActivity.toast("网络不顺畅，请稍后重试")
                // Returns early, so host-resolution failures are toasted but never reach the NLog
                // entry.
                return
            }
            // The screen-changed message thrown by the guard actions shows no toast but still
            // reaches NLog.
            t.message == "当前界面已改变" -> {

            }
            t.message == "Unable to resolve host \"api.shop.example\": No address associated with hostname" -> {
                (thisActivity as Activity).toast("网络不顺畅，请稍后重试")
            }
            else -> {
                (thisActivity as Activity).toast("网络不顺畅，请稍后重试")
                Log.e("网络故障", t.message.toString())
            }
        }
        NLog.e("okhttp_big_error", "${t.message}——原因：${t.cause}")
    }

}
