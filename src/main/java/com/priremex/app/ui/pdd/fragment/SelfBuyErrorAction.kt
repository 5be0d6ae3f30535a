/*
 * Error handler for a request: it posts ActionHttpError on MagicBus, stops the refresh spinner and
 * progress dialog, then toasts the error unless it is the activity-changed signal.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyErrorAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val fragment: PddHomeTabFragment
) : Action1<Throwable> {

    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // This is the message CurrentActivityGuard throws, so a screen that is no longer current
        // gets no toast.
        if (it.message == "当前界面已改变") {

        } else {
            var message = it.message
            // A throwable without a message falls back to the net_error string.
            if (message == null)
                message = thisActivity.getString(R.string.net_error)
            ToastUtil.toast(message, thisActivity)
        }
    }
}
