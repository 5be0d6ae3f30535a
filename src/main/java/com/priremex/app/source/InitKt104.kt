/*
 * Error action for a request: it posts ActionHttpError on MagicBus, stops the swipe spinner, logs
 * the failure text and may toast it, then always runs failFunction.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt104  <T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false


        if (e.message!="当前界面已改变") {
            // A null exception message falls back to the R.string.net_error text, so both the log
            // and the toast receive a string.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)

            // The log line is written either way; only the toast depends on isShowToast.
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }

        failFunction.invoke()
    }
}
