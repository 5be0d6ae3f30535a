/*
 * Handles a request stream's failure: it closes the progress dialog and broadcasts that refreshing
 * has stopped. It shows the error text unless the failure came from the page-change check, then
 * stops this page's swipe-refresh spinner if the layout has one.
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
 * rxjava send里面的err回调
 */
internal class InitErrorAction492<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: ((data: T?) -> Unit),
    private val failFunction: (resp: ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())//通知所有页面刷新已经完成
        // The check action's message must stay identical to this literal, or a page change would
        // show a toast.
        if (e.message != "当前界面已改变") {//不是检测到页面改变的异常
            // A null message falls back to the generic network error string.
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
