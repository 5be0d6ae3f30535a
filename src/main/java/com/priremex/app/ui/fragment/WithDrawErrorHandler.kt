/*
 * Cleans up the screen after a failed request. It closes the activity's progress dialog, posts
 * ActionStopRefresh on MagicBus and stops the swipe_fresh spinner. It also shows the error
 * message, or net_error when the message is null, except for the screen-changed error thrown by
 * WithDrawActivityGuard.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

internal class WithDrawErrorHandler<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: TaskNewFragment
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The screen-changed error is recognised only by an exact message match.
        if (e.message != "当前界面已改变")
            ToastUtil.toast(e.message ?: activity.getString(R.string.net_error), activity)
        val viewById = activity.findViewById<View>(R.id.swipe_fresh)
        // The as? cast yields null when the view is missing or is not a SwipeRefreshLayout, so the
        // reset is then skipped.
        val freshLayout: SwipeRefreshLayout? = viewById as? SwipeRefreshLayout
        if (freshLayout != null) freshLayout.isRefreshing = false
    }

}
