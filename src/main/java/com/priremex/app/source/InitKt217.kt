/*
 * Handles a request error for one activity: it closes the progress dialog, posts an
 * ActionStopRefresh event on MagicBus, shows a toast and stops any swipe-refresh spinner.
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

class InitKt217<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // The exact match skips the toast for the screen-changed Throwable thrown by the guard
        // classes, so leaving a screen shows no error.
        if (throwable.message!="当前界面已改变") {
            // A Throwable with a null message falls back to the net_error string.
            ToastUtil.toast(
                if(throwable.message == null)
                    thisActivity.getString(R.string.net_error)
                else throwable.message!!,
                thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
