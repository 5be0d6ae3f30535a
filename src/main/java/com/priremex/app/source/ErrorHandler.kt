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

class ErrorHandler<T>(private val thisActivity: BaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T?) -> Unit,
                      private val failFunction: (ResponseWrapper<T>?) -> Unit
) : Action1<Throwable> {
    /**
     * Cleanup runs for every error, including the changed-activity one, so the dialog and refresh
     * stop even when no toast shows.
     */
    override fun call(result: Throwable) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // This text must match the guards' message exactly. A null message falls back to
        // net_error.
        if (result.message != "当前界面已改变") { ToastUtil.toast(result.message?:thisActivity.getString(R.string.net_error), thisActivity) }
        (thisActivity as Activity).apply { (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false }
    }
}
