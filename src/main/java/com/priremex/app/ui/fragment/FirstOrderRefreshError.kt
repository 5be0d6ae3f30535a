/*
 * Handles a failed first-order product-list request as an RxJava error callback. It posts
 * ActionHttpError on MagicBus, stops the pull-to-refresh spinner when refresh_view is a
 * SwipeRefreshLayout, and dismisses the progress dialog.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class FirstOrderRefreshError<T>(
    thisActivity: MagicBaseActivity,
    needHideErrorPage: Boolean,
    fragment: FirstOrderFragment
) : Action1<Throwable> {

    private val thisActivity = thisActivity
    private val needHideErrorPage = needHideErrorPage
    private val fragment = fragment

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        val view = thisActivity.findViewById<View>(R.id.refresh_view)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

        thisActivity.dismissProgressDialog()

        // A throwable with the message the guard classes throw means the user has left the screen,
        // so no toast is shown. A null message falls back to the net_error string.
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }
}
