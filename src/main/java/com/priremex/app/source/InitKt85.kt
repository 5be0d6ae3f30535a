/*
 * Error handler of a Throwable stream for a MagicBaseActivity: it posts ActionHttpError on
 * MagicBus, stops the refresher SwipeRefreshLayout, logs and optionally toasts the message, then
 * calls failFunction.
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
 * @Description: 请求网络出错的回调
 */
class InitKt85<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // Errors with the current-screen check message skip the log and the toast, and a null
        // message becomes the net_error string.
        if (e.message != "当前界面已改变") {
            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message as String
            Log.e("11111111", message)
            if (isShowToast)
                ToastUtil.toast(message, thisActivity)
        }

        // failFunction runs for every error, the screen-changed one included, so it is reached
        // even after the user has left the screen.
        failFunction.invoke()
    }
}
