/*
 * Handles a request error for a BaseActivity: it dismisses the progress dialog, posts
 * ActionStopRefresh, toasts the message unless it is the screen-changed one, stops the
 * refresh_layout spinner and passes the throwable to failFunction.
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

class InitKt15<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val failFunction: (Throwable?) -> Unit) :
    Action1<Throwable?> {

    override fun call(throwable: Throwable?) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // the "screen changed" error is raised on purpose and stays silent
        if (throwable!!.message != "当前界面已改变") {
            var error: String? = throwable.message
            // The toast here has no isShowToast flag; a message-less throwable shows the net_error
            // string.
            if (error == null) error = thisActivity.getString(R.string.net_error)
            ToastUtil.toast(error, thisActivity)
        }
        val refreshLayout = thisActivity.findViewById<View>(R.id.refresh_layout)
        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing =
                false
        }
        // Gets the throwable itself, screen-changed case included, so it can inspect it.
        failFunction(throwable)
    }
}
