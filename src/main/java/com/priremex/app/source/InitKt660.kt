/*
 * Handles a failed request for a page. It posts ActionHttpError, stops the refresh indicator, logs
 * the error text, toasts it when isShowToast is true and then calls failFunction. It neither
 * dismisses the progress dialog nor checks whether thisActivity is still current before calling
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

class InitKt660<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val function: (T) -> Unit
        , val isShowToast: Boolean, val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // Stop the page's pull-to-refresh indicator, if it has one
        val view = thisActivity.findViewById<View>(R.id.refresh_layout)
        val layout = view as? SwipeRefreshLayout
        layout?.isRefreshing = false
        // No toast when the request was dropped because the page changed
        if (e.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            // A null message falls back to the net_error string, and that text is logged and, if
            // allowed, shown.
            val string = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", string)
            if (isShowToast) {
                ToastUtil.toast(string, thisActivity)
            }
        }
        failFunction()
    }
}
