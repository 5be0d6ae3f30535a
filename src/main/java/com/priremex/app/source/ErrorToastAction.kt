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
 * Error counterpart of GuestAwareResponseAction. It takes the same constructor arguments.
 * Error handler: isShowToast controls only the toast. The log line is written regardless.
 */
open class ErrorToastAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (data: T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.home_SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
        // The guard actions throw with this exact text, so both strings must stay identical for
        // the skip to work.
        // Matches the ActivityChangeCheckAction message, so such aborts are neither logged nor
        // toasted.
        if (t.message != "当前界面已改变") {
            //已经返回的就不管这件事了，跳转到其他页面了。
            val error = t.message ?: thisActivity.getString(R.string.net_error)//错误的时候
            Log.e("11111111", error)
            if (isShowToast) {
                ToastUtil.toast(error, thisActivity)
            }
        }
        // Runs on every error, including the screen-changed one, without checking the current
        // activity.
        failFunction()
    }
}
