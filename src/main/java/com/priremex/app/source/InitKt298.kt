/*
 * Error action that posts ActionHttpError on MagicBus and clears the swipeLayout spinner. It logs
 * the error message and, if isShowToast is set, shows it as a toast, then calls failFunction.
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

class InitKt298<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit

) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-changed message thrown by the response actions is neither logged nor toasted;
        // a null message falls back to net_error.
        if (e.message != "当前界面已改变") {
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        // failFunction sits outside the message check, so it runs for every error, the
        // screen-changed one included.
        failFunction()
    }
}
