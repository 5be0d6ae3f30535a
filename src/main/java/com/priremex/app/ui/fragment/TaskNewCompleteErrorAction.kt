/*
 * Handles a failed request: closes the progress dialog, posts ActionStopRefresh, toasts the error
 * and stops the refreshLayout spinner if the current layout has one.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus

internal class TaskNewCompleteErrorAction<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: TaskNewFragment
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors raised because the screen changed are not shown
        if(error.message!="当前界面已改变") {
            // The skipped message is the exact text TaskNewCompleteGuardAction throws, so only
            // other errors reach this toast; a null message falls back to the net_error string.
            ToastUtil.toast(if (error.message == null) thisActivity.getString(R.string.net_error)
            else error.message!!, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
