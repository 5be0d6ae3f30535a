/*
 * Error handler of an Action1<Throwable> stream for a BaseActivity: it dismisses the progress
 * dialog, posts ActionStopRefresh on MagicBus, toasts the error and stops the refresher
 * SwipeRefreshLayout.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * @Description: 请求网络出错的回调
 */
class InitKt82<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The message thrown by the current-screen check classes is not toasted, because that
        // screen is no longer shown. A null message falls back to the net_error string.
        if (e.message != "当前界面已改变") {
            val message = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message as String
            }
            ToastUtil.toast(message, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refresher) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
