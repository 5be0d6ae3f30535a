/*
 * Handles a failed request's Throwable. It announces the error on MagicBus, stops the
 * pull-to-refresh spinner, logs the message and, if isShowToast is set, toasts it, then runs
 * failFunction. The page-changed message thrown by the guards is neither logged nor toasted.
 */
package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

open class ErrorLogSubscriber<T>(private val thisActivity: MagicBaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
                                    private val isNeedHideErrorPage: Boolean,
                                    private val function: (data: T) -> Unit,  //正常返回的函数体
                                    private val isShowToast: Boolean,
                                    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        // Posted first, so listeners hear of every error, even one with no toast.
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        if (it.message != "当前界面已改变") {
            // A Throwable without a message falls back to the net_error string resource, so msg is
            // non-null here.
            val msg = if (it.message == null) thisActivity.getString(R.string.net_error) else it.message
            Log.e("11111111", msg!!)
            if (isShowToast)//假如不需要显示toast就不显示
                ToastUtil.toast(msg, thisActivity)
        }
        // Runs for every error, the page-changed one included.
        failFunction()
    }
}
