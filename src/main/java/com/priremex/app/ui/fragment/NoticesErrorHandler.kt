/*
 * Serves as the error action for NoticesFragment's product-search click. NoticesFragment's refresh
 * also calls it directly after stopping its own spinner.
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

/**
 * Error counterpart of the response observers; it runs the same cleanup as the success path.
 */
class NoticesErrorHandler<T: Any>(private val thisActivity: BaseActivity,private val isNeedHideErrorPage :Boolean , private val fragment: NoticesFragment, homeFragment: NoticesFragment) :
    Action1<Throwable> {
    /**
     * Search failures from a notice click end up here as well, so they get the same dialog
     * dismissal and message.
     */
    override fun call(t: Throwable) {
        // Cleanup comes before the message check, so the dialog and spinner also stop after the
        // screen-changed abort. A null message falls back to net_error.
        thisActivity.dismissProgressDialog()
        // ActionStopRefresh lets other listeners end their own refresh. The view stopped directly
        // here is refreshHome, while NoticesFragment stops refresh_layout itself.
        MagicBus.post(ActionStopRefresh())
        // The screen-changed signal is not shown to the user
        if(t.message != "当前界面已改变") ToastUtil.toast(if (t.message != null) {t.message!!} else {thisActivity.getString(R.string.net_error)},thisActivity)
        (thisActivity.findViewById<View>(R.id.refreshHome) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
