/*
 * Handles a failed self-buy request. It posts ActionHttpError, stops the home spinner and
 * dismisses the progress dialog. It then toasts the error message, or net_error when the message
 * is null, unless the message is the one SelfBuyGuard throws.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyError<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: HomeTabFragment
) : Action1<Throwable> {

    override fun call(it: Throwable?) {
        it!!.run {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.srl_home_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
            // SelfBuySuccess dismisses the same dialog, so it closes whichever way the request
            // ends.
            thisActivity.dismissProgressDialog()
            if (message != "当前界面已改变") {
                val msg = message ?: thisActivity.getString(R.string.net_error)
                ToastUtil.toast(msg,thisActivity)
            }
        }
    }

}
