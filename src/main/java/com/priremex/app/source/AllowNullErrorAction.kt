/*
 * Error callback for requests whose data may be null: dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus, toasts the error text and ends swipe refresh. It posts
 * ActionStopRefresh where ActionErrorAction posts ActionHttpError.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * @desc          : 允许data为null的请求的错误回调
 */
class AllowNullErrorAction<T> constructor(private val activity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T?) -> Unit, private val failFunction: (am: ResponseWrapper<out T>) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The guard's "当前界面已改变" text gets no toast; a null message falls back to
        // R.string.net_error.
        if (e.message != "当前界面已改变") ToastUtil.toast(e.message ?: activity.getString(R.string.net_error), activity)
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
