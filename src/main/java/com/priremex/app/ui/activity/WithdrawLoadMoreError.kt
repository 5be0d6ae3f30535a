/*
 * Error action for the withdraw screen's load-more request: it posts ActionHttpError on MagicBus,
 * stops the refresh indicator and pauses the adapter's load-more footer for every error, then
 * reports the error unless it carries the screen-changed marker thrown by the guards.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class WithdrawLoadMoreError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: WithdrawActivityLoadMore
) :
    Action1<Throwable> {
    override fun call(it: Throwable) {
        // Every error stops the refresh indicator and posts the event, including the
        // screen-changed marker.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Pausing also happens for the marker, so the footer is paused even after the user has
        // left the screen.
        loadMore.activity.adapter.pauseMore()
        // The screen-changed marker is dropped silently. Other errors toast their own message, or
        // the network text when it is null.
        if (it.message != "当前界面已改变") {
            // A Throwable with a null message shows the net_error string instead.
            val message = it.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            // The message is logged even when isShowToast is false; only the toast depends on the
            // flag.
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }

    }
}
