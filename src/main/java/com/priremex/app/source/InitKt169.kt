/*
 * Handles an error from the request. It posts ActionHttpError, stops the spinner, dismisses the
 * progress dialog, and shows the throwable's message as a toast before running failFunction.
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

class InitKt169 <T>(private val thisActivity: MagicBaseActivity,
                    private val isNeedHideErrorPage: Boolean,
                    private val function: (T) -> Unit,
                    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The toast is skipped only for the marker message that InitKt170 and InitKt173 throw. A
        // null message, as with some network failures, shows the net_error string.
        if (throwable.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8")
            ToastUtil.toast(throwable.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        // Unlike the response handlers, this runs failFunction without checking currentActivity.
        failFunction()
    }
}
