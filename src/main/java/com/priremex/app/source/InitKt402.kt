/*
 * Handles an error Throwable as an Action1. It dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus and stops the swipe view's refresh, and it toasts the error
 * message between those steps.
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

class Data402<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val failFunction: (data: T?) -> Unit) : Action1<Throwable> {
    override fun call(t: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Throwables carrying the changed-screen text from the Data4-style checks get no toast,
        // and a null message falls back to R.string.net_error.
        if (t.message != "当前界面已改变") ToastUtil.toast(t.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
