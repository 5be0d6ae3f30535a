/*
 * Error step for refresh requests that, unlike ErrorFailHandler, stops spinners under two ids,
 * mSwipeLayout and refresh_layout, so a screen using either id gets its refresh animation cleared.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

/**
 * 刷新接口发生异常处理
 * 1.toast提示2.隐藏刷新loading
 * Error handler for a request stream. It ends the pull-to-refresh spinner, then reports the
 * failure.
 */
class ErrorRefreshHandler<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
    )
    : Action1<Throwable> {
    override fun call(t: Throwable) {
        // Posted first, so listeners hear of the error even when neither refresh view exists.
        MagicBus.post(ActionHttpError())
        //关闭刷新动画
        if (thisActivity.findViewById<View>(R.id.mSwipeLayout) is SwipeRefreshLayout) {
            thisActivity.findViewById<SwipeRefreshLayout>(R.id.mSwipeLayout).isRefreshing = false
        }
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (t.message != "当前界面已改变") {
            //对于切换activity时抛出的异常不处理

            val msg = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        // Called whatever the message, including the activity-changed signal.
        failFunction()

    }
}
