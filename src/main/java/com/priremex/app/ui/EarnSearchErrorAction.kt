/*
 * Handles a failed search request: it ends every loading indicator and tells the user why, unless
 * EarnSearchGuardAction aborted because another screen had come to the front.
 */
package com.priremex.app.ui

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Takes the same arguments as the guard action and the result action, so all three can be built
 * from one set of values.
 */
internal class EarnSearchErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: EarnFragment,
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        // Spinner and refresh indicators stop for every error, whatever its message.
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // A screen-change failure from EarnSearchGuardAction stays silent; other
        // errors toast their message, or the network-error string if none.
        if (t.message != "当前界面已改变") {
            ToastUtil.toast(t.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.reload_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
