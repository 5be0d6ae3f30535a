/*
 * Error action for a failed request: posts ActionHttpError on MagicBus, stops the swipe refresh
 * and the progress dialog of thisActivity, toasts the error, then calls failFunction.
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

//请求出错  隐藏等待框
class InitKt307<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val failFunction: () -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The screen-changed message from the activity checks such as InitKt308 gets no toast; a
        // null message falls back to the net_error string.
        if (e.message!="当前界面已改变"){
            ToastUtil.toast(e.message?:thisActivity.getString(R.string.net_error),thisActivity)

        }
        failFunction?.invoke()
    }

}
