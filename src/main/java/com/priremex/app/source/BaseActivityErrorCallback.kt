/*
 * Handles errors for BaseActivity requests. It posts ActionStopRefresh, dismisses the progress
 * dialog, toasts the error, hands the Throwable to errorFunction and finally stops the swipe
 * refresh.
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

class BaseActivityErrorCallback<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val isNeedHideErrorPage: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val errorFunction: (e: Throwable) -> Unit) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The screen-changed Throwable from the check callbacks is not toasted; other errors show
        // their message, or net_error when the message is null.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        // errorFunction receives every error, including the screen-changed one, so it must allow
        // for the activity having gone.
        errorFunction(e)
        (thisActivity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
