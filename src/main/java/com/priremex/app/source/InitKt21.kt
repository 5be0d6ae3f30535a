/*
 * Handles an error from a BaseActivity request. It dismisses the progress dialog, posts
 * ActionStopRefresh, shows a toast for any message other than the activity-changed marker, and
 * then turns off the sl swipe refresh.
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

class `InitKt$21`<T>(
    internal val thisActivity: BaseActivity,
    internal val isNeedHideErrorPage: Boolean,//是否需要将错误页面隐藏
    internal val function: T?.() -> Unit,
    internal val failFunction: ResponseWrapper<out T>.() -> Unit
) : Action1<Throwable> {

    override fun call(error: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The marker is thrown by the response guards when another activity has become current, so
        // it is swallowed silently.
        if (error.message != "当前界面已改变") {
            // If there is no message, the toast uses the net_error resource instead.
            val message = if (error.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                error.message!!
            }
            ToastUtil.toast(message, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.sl) as? SwipeRefreshLayout)?.let {
            // The safe cast skips layouts whose sl view is missing or of another type.
            it.isRefreshing = false
        }
    }
}
