/*
 * Handles a request error for a BaseActivity. It closes the dialog, posts ActionStopRefresh,
 * toasts the error and clears the swipe-refresh spinner.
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

class InitKt220<T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>?) -> Unit)
    : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Only the deliberate screen-changed abort gets no toast. Every other error is shown,
        // including ones with no message.
        if (throwable.message!="当前界面已改变") {
            // A null message is replaced by the net_error string resource.
            ToastUtil.toast(
                if(throwable.message == null)
                    thisActivity.getString(R.string.net_error)
                else throwable.message!!,
                thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }

}
