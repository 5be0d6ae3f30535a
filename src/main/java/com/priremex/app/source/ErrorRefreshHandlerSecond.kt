/*
 * Reacts to a request failure by posting ActionHttpError, stopping any SwipeRefreshLayout with the
 * refresh_layout id and reporting the error before handing control to failFunction.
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

class ErrorRefreshHandlerSecond<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (e.message != "当前界面已改变") {
            // Without a message, the net_error string resource is used instead.
            val error = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", error)
            // The log line is written regardless of this flag; only the toast depends on it.
            if (isShowToast)
                ToastUtil.toast(error, thisActivity)
        }
        // Called even when the guard's screen-changed message was silenced above, so it must cope
        // with a screen that is no longer current.
        failFunction()
    }
}
