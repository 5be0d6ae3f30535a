/*
 * Posts ActionHttpError on MagicBus when a request fails, clears the swipeRefresh spinner, and
 * logs the error message, toasting it only if isShowToast is set. A Throwable carrying the guard's
 * page-changed message is neither logged nor toasted. failFunction is still invoked for every
 * error.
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

class InitErrorLogHandlerAlt<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefresh).let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        if (e.message == "当前界面已改变") {
            //界面已经变了，不提示错误
        } else {
            // When the Throwable has no message, the net_error resource string is used instead.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast)
                ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
