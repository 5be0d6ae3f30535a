/*
 * Error action for a request: it posts ActionHttpError on MagicBus, stops the swipe spinner and
 * the progress dialog, shows the failure in a toast, then runs failFunction.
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

class InitKt100<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit,  private val failFunction: () -> Unit?): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        // The page-changed message, thrown by the response actions when thisActivity is not in
        // front, gets no toast, but failFunction below still runs.
        if (e.message!="当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }

        failFunction.invoke()
    }
}
