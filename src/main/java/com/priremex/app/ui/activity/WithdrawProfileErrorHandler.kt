/*
 * Handles a failed profile request in the withdraw screen's load chain. It posts ActionHttpError
 * on MagicBus and stops both refresh spinners. Unless the error carries the one ignored message,
 * it logs the message and may toast it. It reaches the screen through owner.owner, which is the
 * refresh handler's listener.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class WithdrawProfileErrorHandler<T> constructor(internal val thisActivity: MagicBaseActivity,
                                                 internal val isNeedHideErrorPage: Boolean,
                                                 internal val isShowToast: Boolean,
                                                 internal val owner: WithdrawRefreshHandler<*>)  : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false

        // An error with exactly this message produces no log and no toast, but both spinners are
        // still stopped.
        if (throwable.message == "当前界面已改变") {
            //不执行任何操作
        } else {
            var msg = throwable.message
            // A null message falls back to the generic net_error text.
            if (msg == null) msg = thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg!!)
            if (isShowToast) ToastUtil.toast(msg, thisActivity)
        }
        val swipeRefreshLayout1 = owner.owner.getOwner().findViewById<View>(R.id.refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout1.isRefreshing = false

    }
}
