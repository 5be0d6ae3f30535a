/*
 * Rx error handler that resets loading UI after a failed request: it dismisses the progress
 * dialog, posts a stop-refresh event, may toast the error and stops the activity's swipe refresh
 * if the layout has one.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class ErrorHandleAction<T>(val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean) : Action1<Throwable> {
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        //发送通知取消刷新
        MagicBus.post(ActionStopRefresh())
        t.let {
            // Errors thrown by ActivityCheckAction carry this message and mean the screen changed,
            // so they get no toast; without a message, the generic network-error string is shown.
            if (t.message == "当前界面已改变") return@let
            ToastUtil.toast((t.message ?: thisActivity.getString(R.string.net_error)), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
