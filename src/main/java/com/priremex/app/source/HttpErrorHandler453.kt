/*
 * Handles a request error: it posts ActionHttpError, stops any swipeRefresh spinner, reports the
 * message and then runs failFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class HttpErrorHandler453<T : Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) :Action1<Throwable>{
    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // A message equal to the one the ActivityGuard classes throw is neither logged nor
        // toasted, so a changed screen fails silently.
        if(t?.message!="当前界面已改变") {
            // A null throwable or a null message falls back to the net_error string.
            val msg = t?.message?:thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
