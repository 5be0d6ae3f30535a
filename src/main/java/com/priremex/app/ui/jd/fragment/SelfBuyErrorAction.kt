/*
 * Error handler for the selfBuy request. It posts ActionHttpError, stops the
 * classfiedFragSwipRefresh spinner when the activity has one, dismisses the progress dialog, and
 * toasts the error message or the net_error text.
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

class SelfBuyErrorAction<T> internal constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: JbHomeTabOneFragment
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        // findViewById gives null when the view is absent, which fails the is check, so activities
        // without this view are left alone.
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.classfiedFragSwipRefresh)
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The "screen changed" abort from the guard is not shown to the user
        if (throwable.message != "当前界面已改变") {
            val msg = throwable.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
    }
}
