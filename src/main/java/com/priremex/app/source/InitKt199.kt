/*
 * Error handler for the MagicBaseActivity handlers: it posts ActionHttpError on MagicBus, stops
 * the xrl_main spinner, logs and optionally toasts the error, then calls failFunction. It neither
 * posts ActionStopRefresh nor dismisses a dialog.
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

class InitKt199<T : Any>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, isShowToast: Boolean,//是否显示错误信息
                                                                                                              failFunction: () -> Unit) : Action1<Throwable> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val isShowToast = isShowToast
    private val failFunction = failFunction

    override fun call(t: Throwable?) {

        MagicBus.post(ActionHttpError())

        thisActivity.findViewById<View>(R.id.xrl_main)?.let {
            (it as? SwipeRefreshLayout)?.run { isRefreshing = false }
        }

        // A null throwable passes this check and is reported with the net_error string.
        if (t?.message != "当前界面已改变")   //切换界面过快会产生异常
        {
            val msg = t?.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) ToastUtil.toast(msg, thisActivity)
        }

        // Runs for every error, including the changed-screen one, and without the current-activity
        // check the response handlers apply.
        failFunction()
    }
}
