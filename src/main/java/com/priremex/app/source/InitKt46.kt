/*
 * Handles a request error for a BaseActivity: it posts ActionStopRefresh, dismisses the progress
 * dialog, toasts the error and then stops the swipe-refresh spinner; neither stored lambda is
 * invoked.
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

class InitKt46<T> (
    val thisActivity: BaseActivity,
    val isSearch: Boolean,
    val isNeedHideErrorPage: Boolean,
    val function: (data: @UnsafeVariance T) -> Unit,
    val failFunction: (data: @UnsafeVariance T) -> Unit
):Action1<Throwable>{
    override fun call(e: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // Only the toast is skipped for the screen-changed message; a null message is shown as the
        // net_error string, and the spinner below is reset either way.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error),thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
