/*
 * Handles a failed request without a progress dialog: it posts ActionHttpError on MagicBus, stops
 * the swipe-refresh spinner, optionally toasts the error and then calls failFunction. The
 * page-changed message from NoProgressGuard gets neither log nor toast, but failFunction still
 * runs for every error.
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

class NoProgressFailure<T>(val thisActivity: MagicBaseActivity,
                           val isNeedHideErrorPage: Boolean,
                           val function: (T?) -> Unit,
                           val isShowToast: Boolean,
                           val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.base_list_swipe_refresh_widget) as? SwipeRefreshLayout)?.setRefreshing(false)
        if (t.message != "当前界面已改变") {
            // A null message falls back to the net_error string.
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111","$message")
            if(isShowToast) ToastUtil.toast(message, thisActivity)
        }
        failFunction()
    }
}
