/*
 * Error handler of a Throwable stream for a MagicBaseActivity: it posts ActionHttpError, stops the
 * refresher SwipeRefreshLayout, dismisses the progress dialog, toasts the error unless it carries
 * the screen-changed message, then calls failFunction.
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

/**
 * @Description: 请求网络出错的回调
 */
class InitKt9<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        if (e.message != "当前界面已改变") {
            // A null message falls back to the net_error string resource.
            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message as String
            ToastUtil.toast(message, thisActivity)
        }
        // failFunction is called for every Throwable, including the screen-changed one.
        failFunction.invoke()
    }
}
