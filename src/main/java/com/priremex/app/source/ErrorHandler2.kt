/*
 * Handles a failed Rx request: it posts an HTTP-error event so loading views reset, stops any
 * refresh spinner, logs and may toast the message, then runs the failure callback.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 处理源错误
 */
class ErrorHandler2<T>(
    val activity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // UI层那边恢复状态SwipeRefreshLayout/MagicLoadingView
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // The exact message thrown by ActivityCheck when the screen changed is skipped silently,
        // so no toast appears on a screen the user has left.
        if (throwable.message != "当前界面已改变") {
            // 当前界面未发生改变
            val msg = if (throwable.message == null) activity.getString(R.string.net_error) else throwable.message!!
            Log.e("11111111",msg)
            if (isShowToast) {
                ToastUtil.toast(msg, activity)
            }
        }
        // Runs on every error, including the screen-changed case.
        failFunction()
    }
}
