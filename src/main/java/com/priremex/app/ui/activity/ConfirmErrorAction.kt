/*
 * Handles a failed withdraw request. It posts ActionHttpError on the bus, stops the refresh
 * spinner when R.id.layout is a SwipeRefreshLayout, dismisses the progress dialog, and toasts the
 * error.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class ConfirmErrorAction<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean
                                     , private val parent: ConfirmClickListener) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity as Activity).findViewById<View>(R.id.layout).apply {
            (this as? SwipeRefreshLayout)?.isRefreshing = false
        }
        activity.dismissProgressDialog()
        // This exact message is the one ConfirmGuardAction throws, so a page change fails silently
        // without a toast.
        if(e.message != "当前界面已改变") {
                // A throwable with a null message falls back to the net_error string.
                val msg = e.message ?: activity.getString(R.string.net_error)
                ToastUtil.toast(msg,activity)
        }
    }
}
