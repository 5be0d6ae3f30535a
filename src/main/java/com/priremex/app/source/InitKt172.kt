/*
 * Handles an error from the request, with a switch for the toast. It posts ActionHttpError and
 * stops the spinner. For any message other than the marker thrown by InitKt170 and InitKt173, it
 * logs the text and shows it as a toast only when isShowToast is true. failFunction always runs.
 * The progress dialog is left as it is.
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

class InitKt172 <T>(private val thisActivity: MagicBaseActivity,
                    private val isNeedHideErrorPage: Boolean,
                    private val function: (T) -> Unit,
                    private val isShowToast: Boolean,
                    private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        if (throwable.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
            // A null message falls back to the net_error string, so the log and toast always get
            // text.
            val s = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", s)
            if (isShowToast) ToastUtil.toast(s, thisActivity)
        }
        // Runs even for the marker message, and whatever the current screen is.
        failFunction()
    }
}
