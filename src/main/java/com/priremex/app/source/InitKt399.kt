/*
 * Builds the error Action1 for a BaseActivity request. It dismisses the progress dialog, posts
 * ActionStopRefresh, toasts the error and turns off the my_service SwipeRefreshLayout when the
 * layout contains it.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

inline fun <T> ob_fail(
        activity: BaseActivity,
        isNeedHideErrorPage: Boolean,
        noinline function: (T) -> Unit,
        noinline failFunction: (ResponseWrapper<T>) -> Unit
) = object : Action1<Throwable> {
    override fun call(t: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The activity-changed message thrown by the response checks stays silent; a null message
        // toasts net_error instead.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message ?: activity.getString(R.string.net_error), activity)
        (activity.findViewById<View>(R.id.my_service) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
