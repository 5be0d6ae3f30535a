/*
 * Rx error action for failed requests. It posts an ActionHttpError event, stops the
 * swipeRefreshLayout spinner and dismisses the progress dialog. It shows a toast unless the error
 * came from an activity guard, then calls failFunction.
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

class ErrorHandlerDismiss<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) :
    Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        thisActivity.dismissProgressDialog()
        // The activity guard actions throw this exact message when the screen has changed, so it
        // is matched by text and not toasted; failFunction still runs.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
        failFunction()
    }
}
