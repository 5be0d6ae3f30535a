/*
 * Error handler for the update check: it always posts ActionHttpError and clears the refresh and
 * progress indicators, then moves on to HomeActivity unless the error is the screen-changed marker
 * thrown by MainActivityInitViewAction1.
 */
package com.bridenex.agentx

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.actions.ActionHttpError

import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MainActivityInitViewAction3<T>(private val thisActivity: MagicBaseActivity,private val thisFragment: MainActivity,outContext: MainActivity) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // The marker means another screen is in front, so nothing moves on.
        if ("当前界面已改变" != e.message) {
            thisFragment.toNext()
        }
        // Host-resolution failures get the network toast only; other errors reach the when, where
        // the marker shows nothing, and are logged.
        if (e.message?.contains("Unable to resolve host") == true) {
            thisActivity.toast("网络不顺畅，请稍后重试")
        } else {
            when (e.message) {
                "Unable to resolve host \"api.appserver.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                "当前界面已改变" -> ""
                else -> {
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    Log.e("网络故障", e.message.toString())
                }
            }
            NLog.e("okhttp_big_error", e.message.toString() + "——原因：" + e.cause)
        }
    }

}
