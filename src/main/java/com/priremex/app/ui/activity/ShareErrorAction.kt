/*
 * Rx error callback for a share request. It closes the progress dialog and posts ActionStopRefresh
 * on MagicBus. It then shows the error message, or a generic network-error text when the message
 * is null, and stops the activity's SwipeRefreshLayout if there is one.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class ShareErrorAction<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val shareActivity: MaterialShareActivity
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // No toast when the error only reports that the screen has changed.
        if (throwable.message != "当前界面已改变") {
            ToastUtil.toast(throwable.message ?: activity.getString(R.string.net_error), activity)
        }
        // This is null when the activity has no view with this id, and the type check also skips a
        // view that is not a SwipeRefreshLayout.
        val refresh_view = activity.findViewById<View>(R.id.app_home_floly_refresh)
        if (refresh_view != null && refresh_view is SwipeRefreshLayout) {
            refresh_view.isRefreshing = false
        }
    }
}
