/*
 * Handles a Throwable for a MagicBaseActivity request: it posts ActionHttpError rather than
 * ActionStopRefresh, stops the swipe refresh, always dismisses the progress dialog, toasts and
 * then runs failFunction.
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

internal class InitKt711<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        /**
         * 无论什么情况，网络请求停止后，让下拉刷新取消显示
         */
            MagicBus post (ActionHttpError())
            (thisActivity.findViewById<View>(R.id.id_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
            thisActivity.dismissProgressDialog()
            // Errors from the current-activity guard in InitKt71 carry this text and end without a
            // toast; a null message shows net_error.
            if (t.message != "当前界面已改变")
                ToastUtil.toast(if (t.message == null) thisActivity.getString(R.string.net_error)else t.message!!,thisActivity)
            // failFunction runs for every error, including the guard's.
            failFunction.invoke()
    }
}
