/*
 * Builds the matching Throwable handler for BaseActivity requests: it closes the progress dialog,
 * posts ActionStopRefresh, toasts the error and stops the swipe spinner.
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

fun <T> BaseActivity.init_error(isNeedHideErrorPage: Boolean = true,
                          function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<T>) -> Unit): Action1<Throwable> {
    return Action1 { e ->
        this.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors carrying the message init throws when the screen is no longer current are not
        // toasted; a null message falls back to net_error.
        if (e.message != "当前界面已改变") {
            val msg = if (e.message == null) getString(R.string.net_error)
            else e.message!!
            ToastUtil.toast(msg, this)
        }
        val mySwipeRefreshLayout = findViewById<View>(R.id.mySwipeRefreshLayout) as? SwipeRefreshLayout
        mySwipeRefreshLayout?.run { isRefreshing = false }
    }
}
