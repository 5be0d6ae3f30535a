/*
 * Handles errors from the team-leader WX request on the Me screen. It posts ActionHttpError on
 * MagicBus, stops the refresh spinner and dismisses the progress dialog. Only then does it decide
 * whether the error deserves a toast.
 */
package com.priremex.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class TeamLeaderWxErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val outer: MeFragment
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.me_swipe) as? SwipeRefreshLayout)?.run {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // Matches the message thrown when the screen changed, so leaving the page shows no toast;
        // a null message falls back to net_error.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message?: thisActivity.getString(R.string.net_error), thisActivity)
    }
}
