/*
 * Handles an error from a request made by a MagicBaseActivity. It posts ActionHttpError on
 * MagicBus, stops the gen_refresh spinner when that view is a SwipeRefreshLayout, and closes the
 * progress dialog. It then toasts the error and finally calls failFunction.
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

class InitKt328<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T)->Unit,
    private val failFunction:()-> Unit
):Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.gen_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // Errors carrying the screen-changed message are not toasted; any other message is shown,
        // and a null message falls back to net_error.
        if (it.message!="当前界面已改变")
            ToastUtil.toast(it.message ?: activity.getString(R.string.net_error), activity)
        failFunction()
    }
}
