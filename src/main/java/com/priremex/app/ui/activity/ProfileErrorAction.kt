/*
 * Error handler for the profile request: it posts ActionHttpError, stops the swipe_refresh spinner
 * if present, dismisses the progress dialog and toasts the error message, or net_error when the
 * message is null.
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

internal class ProfileErrorAction<T>(val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val parent: RefreshTask) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        ((activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout))?.isRefreshing = false
        activity.dismissProgressDialog()
        // Skips the toast for the guard's screen-changed abort.
        if (it.message != "当前界面已改变") {
            ToastUtil.toast(it.message ?: activity.getString(R.string.net_error), activity)
        }
    }
}
