/*
 * Handles a request error as an Action1<Throwable>. It posts ActionHttpError, stops the refresh
 * spinner, dismisses the progress dialog, may show a toast, and then calls failFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt738<T>(
        private val activity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () ->  Unit
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // No toast is shown for the exact message that the screen checks in this package throw. A
        // null message falls back to the net_error string.
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message?:activity.getString(R.string.net_error), activity)
        }
        // This runs for every error, including the screen-change one, and it does not check the
        // current activity.
        failFunction()
    }
}
