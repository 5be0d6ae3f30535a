/*
 * Error callback for the same request. It posts ActionHttpError, stops the refresh_layout spinner,
 * and toasts the error when isShowToast is set. The toast is skipped for the message that the
 * guards in this package throw.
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

class `InitKt$648`<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
):Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The "screen changed" abort is not reported to the user
        if(t.message != "当前界面已改变") {
            // A Throwable with a null message falls back to the net_error string resource.
            val errorMsg = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMsg)
            if(isShowToast) {
                ToastUtil.toast(errorMsg, thisActivity)
            }
        }
        // Runs for every error, including the guard's abort, without checking the current screen.
        failFunction.invoke()
    }
}
