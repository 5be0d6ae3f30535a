/*
 * Error callback with an optional dialog step: it posts ActionStopRefresh, toasts the failure and
 * stops the swipe_container spinner, then passes the throwable to errorFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

class InitKt49<T> constructor(private val thisActivity: BaseActivity,
                              private val isNeedHideErrorPage:Boolean,
                              private val function:Function1<T,Unit>,
                              private val failFunction:Function1<ResponseWrapper<T>,Unit>,
                              private val shouldShowProgressDialog:Boolean, private val errorFunction:Function1<Throwable,Unit>) : Action1<Throwable> {


        override fun call(t: Throwable) {
            // The dialog is only dismissed when shouldShowProgressDialog is true.
            if(shouldShowProgressDialog)thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // Suppressed for the current-activity check's message; a message-less throwable shows
            // net_error.
            if(t.message!="当前界面已改变")ToastUtil.toast(t.message?:thisActivity.getString(R.string.net_error), thisActivity)
            ((thisActivity as Activity).findViewById<View?>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing=false
            // Runs last, after the spinner is reset, and also for the activity-changed throwable.
            errorFunction(t)
        }

}
