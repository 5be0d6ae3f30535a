/*
 * Handles a failed request for the activity it was built for. It posts ActionHttpError on
 * MagicBus, stops the pull-to-refresh spinner and logs the error text, toasting it when
 * isShowToast is set. It then runs failFunction in every case. The current-page guards in this
 * package throw a fixed message, and this handler matches that exact text so that no log or toast
 * appears for it.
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

class InitKt124<T>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, isShowToast: Boolean, failFunction: () -> Unit) : Action1<Throwable> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val isShowToast: Boolean = isShowToast
    private val failFunction: () -> Unit = failFunction
    override fun call(throwable: Throwable) {
        //Error 网络错误拦截
        MagicBus.post(ActionHttpError())
        // The view may be missing or of another type; the is-check skips both cases, so screens
        // without a SwipeRefreshLayout at this id are left alone.
        val view = thisActivity.findViewById<View>(R.id.swipe_refresh_widget)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        if (throwable.message != "当前界面已改变") {
            // A throwable without a message falls back to the net_error string, so errorMsg is not
            // null by the time the !! below runs.
            val errorMsg = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message
            Log.e("11111111", errorMsg!!)
            if (isShowToast)
                ToastUtil.toast(errorMsg, thisActivity)
        }
        failFunction()
    }
}
