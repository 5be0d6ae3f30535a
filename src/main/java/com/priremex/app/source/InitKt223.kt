/*
 * Turns a ResponseWrapper into UI work for a MagicBaseActivity: a guest response opens
 * YuFaDanReLoginActivity with action "logout", a success passes data to `function`, and a failure
 * toasts and calls the no-argument `failFunction`. The callbacks run only while
 * commonX.currentActivity is the bound activity. Every branch then posts ActionStopRefresh, stops
 * the spinner and closes the dialog, in that order.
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

/**
 * Handles a request error for a MagicBaseActivity. It posts ActionHttpError rather than
 * ActionStopRefresh, stops the spinner, closes the dialog, toasts any error except the
 * screen-changed abort, and finally calls `failFunction`.
 */
class InitKt223<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: () -> Unit): Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        thisActivity.dismissProgressDialog()
        if (throwable.message!="当前界面已改变") {
            ToastUtil.toast(
                if (throwable.message == null)
                    thisActivity.getString(R.string.net_error)
                else throwable.message!!,
                thisActivity
            )
        }
        // This runs on every error, including the screen-changed abort, and without checking
        // commonX.currentActivity.
        failFunction.invoke()
    }
}
