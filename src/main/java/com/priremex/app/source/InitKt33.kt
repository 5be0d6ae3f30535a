/*
 * Handles an error from a request made by a BaseActivity. It closes the progress dialog, posts
 * ActionStopRefresh on MagicBus, toasts the error text and stops the gen_refresh
 * SwipeRefreshLayout when present; it calls neither function nor failFunction.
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

class InitKt33<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T)->Unit,
    private val failFunction:(ResponseWrapper<out T>)-> Unit
):Action1<Throwable> {

    override fun call(it: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The text matches what InitKt329 throws, so leaving the screen before the reply arrives
        // produces no toast.
        if (it.message!="当前界面已改变")
            ToastUtil.toast(it.message ?: activity.getString(R.string.net_error), activity)
        (activity.findViewById<View>(R.id.gen_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
