/*
 * Error action for the same requests. It posts ActionHttpError and stops the per_refresh spinner.
 * Unless the error is the screen-changed text thrown by the response checks, it logs the message
 * and may toast it. It then runs failFunction in every case.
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

class InitKt561<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: kotlin.Boolean,
    private val function: T.() -> Unit,
    private val isShowToast: kotlin.Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.per_refresh) as? SwipeRefreshLayout)?.isRefreshing = false

        if (e.message != "当前界面已改变") {
            // A Throwable without a message falls back to the net_error string resource.
            val error = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", error)
            if (isShowToast) {
                ToastUtil.toast(error,thisActivity)
            }
        }

        // Runs even for the screen-changed error, so callers see a failure either way.
        failFunction()
    }

}
