/*
 * Handles a failed search request stream: it posts ActionStopRefresh, dismisses the progress
 * dialog, toasts the error and stops the refresh view. Unlike InitErrorAction, the bus event goes
 * out before the dialog is dismissed.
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

class InitSearchErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()

        // The "screen has changed" error comes from the activity guard and is not shown
        if (throwable.message != "当前界面已改变") {
            // With no message the toast uses R.string.net_error, so only the guard's text goes
            // unshown.
            ToastUtil.toast(throwable.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
