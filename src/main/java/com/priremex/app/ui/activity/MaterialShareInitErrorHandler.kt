/*
 * Error callback for the material share requests: it clears the progress dialog, broadcasts a
 * stop-refresh action and resets any swipe-refresh spinner on the screen.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

class MaterialShareInitErrorHandler<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val shareActivity: MaterialShareActivity) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors with one specific message are not shown; any other error is toasted, with the
        // network-error string used when the message is null.
        if (throwable.message != "当前界面已改变") com.game.rxhttp.ToastUtil.toast(throwable.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)
        (thisActivity.findViewById<View>(R.id.order_list_swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
