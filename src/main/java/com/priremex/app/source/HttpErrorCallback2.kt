/*
 * Handles a failed request by posting ActionHttpError, stopping the swipe_refresh spinner if the
 * activity has one, logging and optionally toasting the error text, and finally calling
 * failFunction.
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
 * 自定义Callback, 处理HttpError
 */
class HttpErrorCallback2<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit, val isShowToast: Boolean, val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val refreshLayout = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        refreshLayout?.isRefreshing = false

        // Guard failures skip both the log and the toast; any other error logs its message or the
        // net_error string, and toasts it only when isShowToast is set.
        if (e.message != "当前界面已改变") {
            val s = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", s)
            if (isShowToast)
                ToastUtil.toast(s, thisActivity)
        }
        failFunction()
    }
}
