/*
 * Error handler for a request tied to a BaseActivity: it dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus, toasts the error and stops the pull-to-refresh spinner.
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

class InitKt193<T>(thisActivity: BaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val failFunction = failFunction


    override fun call(t: Throwable?) {
        thisActivity.apply {
            dismissProgressDialog()

            MagicBus.post(ActionStopRefresh())
        }


        // The skipped message is the one InitKt194 and InitKt197 throw when the activity is no
        // longer current; a null throwable still passes and shows net_error.
        if (t?.message != "当前界面已改变")   //切换界面过快会产生异常
            ToastUtil.toast(t?.message ?: thisActivity.getString(R.string.net_error),
                    thisActivity)

        // If xrl_main is missing or is not a SwipeRefreshLayout, nothing happens.
        thisActivity.findViewById<View>(R.id.xrl_main)?.let {
            (it as? SwipeRefreshLayout)?.run { isRefreshing = false }
        }
    }
}
