/*
 * Handles an error from the profile request. It posts ActionStopRefresh, shows the error message
 * (or the net_error string when the message is null) and turns off the "sr" SwipeRefreshLayout if
 * the screen has one.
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

class RefreshErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val refreshHandler: RefreshActionHandler<T>
) : Action1<Throwable> {

    override fun call(e: Throwable) {

        MagicBus.post(ActionStopRefresh())

        // A Throwable with exactly this message gets no toast. Any other message, or a null
        // message, is shown.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.sr) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
