/*
 * Error-side handler that dismisses the progress dialog, posts ActionStopRefresh, toasts the error
 * when relevant and turns off the id_swipe spinner.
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

class InitKt570<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())

        // This message comes from the screen-changed guard and is not shown. Other errors show
        // their message, falling back to net_error when it is null.
        if (e.message == "当前界面已改变")
        else
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)

        val refreshLayout = thisActivity.findViewById<View>(R.id.id_swipe)

        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing = false
        }
    }
}
