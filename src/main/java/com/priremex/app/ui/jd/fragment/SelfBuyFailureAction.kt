/*
 * Handles a failed selfBuy request: it posts ActionHttpError, stops the swipe spinner if the
 * activity has that layout, and dismisses the progress dialog. A toast then shows the error
 * message, or net_error when the message is null. The page-changed marker from
 * SelfBuyStateCheckAction is the one error that ends without a toast.
 */
package com.priremex.app.ui.jd.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyFailureAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: JdHomeTabFragment
) : Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        if (e.message != "当前界面已改变") {

            val msg = e.message ?: (thisActivity.getString(R.string.net_error))
            ToastUtil.toast(msg, thisActivity)

        }
    }
}
