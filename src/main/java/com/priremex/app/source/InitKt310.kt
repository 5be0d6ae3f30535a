/*
 * Error action like InitKt304 but it leaves the progress dialog open: it posts ActionHttpError,
 * stops the swipe refresh, logs the error and toasts it only when isShowToast is set, then calls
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

//请求出错  不隐藏等待框
class InitKt310<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val isShowToast: Boolean,
                   val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-changed message skips both the log and the toast; failFunction still runs
        // afterwards.
        if (e.message!="当前界面已改变"){
            // A null message falls back to the net_error string.
            val string = e.message?:thisActivity.getString(R.string.net_error)
            Log.e("11111111",string)
            if (isShowToast)
            ToastUtil.toast(string,thisActivity)

        }
        failFunction?.invoke()
    }

}
