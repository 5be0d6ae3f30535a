/*
 * Error handler for BaseActivity requests. It posts ActionStopRefresh, dismisses the progress
 * dialog, toasts the error and stops the home refresh spinner.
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

class SearchErrorAction<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T?) -> Unit,
    private val failFunction: (responseWrapper: ResponseWrapper<T>?) -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // Aborts thrown by the guards carry this text and get no toast, but the dialog and spinner
        // are still reset.
        if (t.message != "当前界面已改变") {
            //已经返回的就不管这件事了，跳转到其他页面了。
            val error = t.message ?: thisActivity.getString(R.string.net_error)//错误的时候
            // Every other error is toasted, with the net_error string standing in for a null
            // message.
            ToastUtil.toast(error, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.home_SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
