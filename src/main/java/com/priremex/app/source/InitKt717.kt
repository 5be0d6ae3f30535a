/*
 * Handles a failed request for an activity. It posts ActionHttpError, stops the refresh_main
 * spinner if present, shows the error text unless it is the screen-changed message, and then calls
 * fail in every case.
 */
package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt717<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val block: (T) -> Unit,
    private val isShowToast: Boolean,
    private val fail: () -> Unit
) : Action1<Throwable> {
    override fun call(err: Throwable) {
        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_main) as? SwipeRefreshLayout)?.let { refresh_main ->
            refresh_main.isRefreshing = false
        }
        // Errors carrying the screen-changed text thrown by the response guard are neither logged
        // nor toasted, and a null message falls back to R.string.net_error.
        if (err.message != "当前界面已改变") {
            val string = if (err.message == null) thisActivity.getString(R.string.net_error)
            else err.message!!
            Log.e("11111111", string)
            if (isShowToast) ToastUtil.toast(string, thisActivity)
        }
        fail()
    }
}
