/*
 * On error, posts ActionHttpError, stops the swipeRefresh spinner and dismisses the activity's
 * progress dialog before anything else. It then toasts the error text unless it is the guard's
 * page-changed message. failFunction runs last in both cases.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitErrorToastHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<Throwable>{
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefresh).let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // Dismissed before the message check, so the dialog closes even when the page has changed.
        thisActivity.dismissProgressDialog()
        if(e.message=="当前界面已改变"){
            //界面已经变了，不提示错误
        }else{
            // Without a message, the toast shows the net_error resource string; unlike the log
            // variants, there is no isShowToast switch.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
