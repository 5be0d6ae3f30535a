/*
 * Handles a request error for a BaseActivity. It dismisses the progress dialog if asked, posts
 * ActionStopRefresh and shows a toast unless the error is the guard's screen-change one. It then
 * stops the refresh spinner and passes the throwable to errorFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class ThrowableErrorAction<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: (Throwable) -> Unit,
        private val shouldShowProgressDialog: Boolean,
        private val errorFunction: (Throwable) -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Dismissed only when the caller says a dialog was shown for this request.
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        MagicBus.post(ActionStopRefresh())
        // The "screen changed" error is raised on purpose by the guard action and is not shown
        if (throwable.message != "当前界面已改变") {
            // A missing message is replaced by the net_error string resource.
            val message = if (throwable.message == null) thisActivity.getString(R.string.net_error) else throwable.message!!
            ToastUtil.toast(message, thisActivity)
        }
        ((thisActivity as Activity).findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // errorFunction receives the throwable itself, the guard error included; failFunction is
        // not called here.
        errorFunction.invoke(throwable)
    }
}
