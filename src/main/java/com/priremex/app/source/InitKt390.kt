/*
 * Builds an Action1<Throwable> for a failed request on a MagicBaseActivity. It posts
 * ActionHttpError, stops the my_service spinner, dismisses the progress dialog and toasts the
 * error.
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

inline fun <T> ob_ok(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T) -> Unit
) = object : Action1<Throwable> {
    override fun call(t: Throwable) {
        // MagicBus subscribers get ActionHttpError here, not ActionStopRefresh.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.my_service) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // The activity-changed message stays silent; a null message toasts net_error.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
    }
}
