/*
 * Error callback for the new-task request: it posts an ActionHttpError, stops the swipe-refresh
 * indicator and the progress dialog, may show a toast, and always moves the bottom navigation to
 * the discover tab.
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

class NewTaskErrorAction<T> internal constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val listener: NewTaskClickListener
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.main_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // This fixed text is what NewTaskActivityCheck throws when the activity changed, so that
        // case stays silent; any other error with a null message falls back to the net_error
        // string.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
        }
        listener.navView.selectedItemId = R.id.navigation_discover
        listener.navView.itemIconTintList = null
    }
}
