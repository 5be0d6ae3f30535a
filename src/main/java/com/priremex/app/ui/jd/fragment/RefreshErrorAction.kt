/*
 * Handles a failed request for a JdHomeTabRefresh owner: it posts an HTTP error event and stops
 * the swipe-refresh spinner first, then shows the message as a toast if isShowToast is set.
 */
package com.priremex.app.ui.jd.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshErrorAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val owner: JdHomeTabRefresh
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (owner.fragment.view?.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // A throwable carrying the guard action's screen-changed message is dropped silently,
        // since the user has left this activity.
        if (t.message == "当前界面已改变") return
        // Uses the net_error string resource when the throwable has no message.
        var errorMsg = t.message ?: thisActivity.getString(R.string.net_error)
        Log.e("11111111", errorMsg)
        if (isShowToast) {
            ToastUtil.toast(errorMsg, thisActivity)
        }
    }
}
