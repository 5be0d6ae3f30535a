/*
 * Handles a failed request for one screen: it posts ActionHttpError, stops the refresh spinner,
 * dismisses the progress dialog, toasts the error unless it is the screen-change marker, then
 * calls onFailure.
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

class InitKt375<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val onSuccess: (data: T) -> Unit, private val onFailure: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // A changed screen is not reported to the user
        if (throwable.message != "当前界面已改变") {
            // A throwable without a message falls back to the generic network-error string.
            val message = throwable.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(message, thisActivity)
        }
        // Runs even after the screen has changed.
        onFailure()

    }
}
