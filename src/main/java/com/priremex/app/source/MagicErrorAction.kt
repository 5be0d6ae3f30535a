/*
 * Handles a failed stream for a MagicBaseActivity: it posts ActionHttpError, stops any
 * SwipeRefreshLayout with id refresh_layout, dismisses the progress dialog, shows the error
 * message or the net_error string as a toast, and then calls failFunction.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class MagicErrorAction<T : Any>(private val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.refresh_layout)?.run {
            if (this is SwipeRefreshLayout) isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The toast is skipped for the screen-changed message thrown by the guard actions.
        if (t.message != "当前界面已改变") {
            val tip = if (t.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                t.message!!
            }
            ToastUtil.toast(tip, thisActivity);
        }
        // failFunction runs with no currentActivity check, including in the screen-changed case.
        failFunction()    }
}
