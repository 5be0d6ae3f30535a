/*
 * Error action paired with CompilationSelfBuyPddSuccess, with the same steps as
 * CompilationSelfBuyError. It posts ActionHttpError, stops the swipe spinner, closes the progress
 * dialog, and toasts any error other than the screen-changed one.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CompilationSelfBuyPddError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val compilationActivity: CompilationActivity
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipe_refresh_layout = thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipe_refresh_layout?.isRefreshing = false
        // The dialog is dismissed for every error, including the screen-changed one, so it does
        // not stay open after a failed request.
        thisActivity.dismissProgressDialog()
        // The screen-changed error is thrown by the first action when the user navigates away, so
        // it gets cleanup but no toast.
        if (e.message != "当前界面已改变") {
            // Falls back to the generic network error string when the throwable has no message.
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }
}
