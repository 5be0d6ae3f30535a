/*
 * Handles a failed request as an RxJava error callback: posts ActionHttpError on MagicBus, stops
 * any swipe refresh, dismisses the progress dialog, toasts the error text and then runs
 * failFunction. The toast is skipped for the "当前界面已改变" throwable raised by the guard actions.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * @desc          :  错误回调
 */
class ActionErrorAction<T> constructor(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T) -> Unit, private val failFunction: () -> Unit = {}) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // A null message falls back to R.string.net_error; only the guard's exact text is kept
        // silent.
        if (e.message != "当前界面已改变") ToastUtil.toast(e.message ?: activity.getString(R.string.net_error), activity)
        failFunction.invoke()
    }
}
