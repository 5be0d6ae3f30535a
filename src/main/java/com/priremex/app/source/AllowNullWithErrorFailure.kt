/*
 * Handles a failed request: it posts ActionStopRefresh on MagicBus, dismisses the progress dialog,
 * toasts the error, passes the throwable to errorFunction and stops the list's swipe-refresh
 * spinner when the activity has one.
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

class AllowNullWithErrorFailure<T>(val thisActivity: BaseActivity,
                                   val isSearch: Boolean,
                                   val isNeedHideErrorPage: Boolean,
                                   val function: (T?) -> Unit,
                                   val failFunction: (ResponseWrapper<T>?) -> Unit,
                                   val errorFunction: (Throwable?) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // Skips the toast for the page-changed message that AllowNullWithErrorGuard throws; other
        // errors show their own message, or net_error when the message is null.
        if (t.message != "当前界面已改变") ToastUtil.toast(t.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)
        errorFunction(t)
        (thisActivity.findViewById<View>(R.id.base_list_swipe_refresh_widget) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
