/*
 * Handles a failed request stream for a BaseActivity: it dismisses the progress dialog, posts
 * ActionStopRefresh, shows the error as a toast and stops any SwipeRefreshLayout with id
 * refresh_layout.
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

class BaseErrorAction<T : Any>(private val thisActivity: BaseActivity, val isNeedHideErrorPage: Boolean, val function: (T?) -> Unit, val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {

        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
            // The guard actions throw this exact message when the screen has changed, so a stale
            // request ends without a toast.
            if (t.message != "当前界面已改变") {

                // A Throwable with no message falls back to the net_error string.
                val tip = if (t.message == null) {
                    thisActivity.getString(R.string.net_error)
                } else {
                    t.message!!
                }
                ToastUtil.toast(tip, thisActivity);

            }

        thisActivity.findViewById<View>(R.id.refresh_layout)?.run {
            if (this is SwipeRefreshLayout) isRefreshing = false
        }
    }
}
