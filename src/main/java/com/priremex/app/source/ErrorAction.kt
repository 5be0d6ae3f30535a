/*
 * Handles a failed request. It posts ActionHttpError on MagicBus, stops the pull-to-refresh
 * spinner and reports the error text unless it is the screen-changed message. It ends by running
 * failFunction whatever the message was.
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

class ErrorAction<T> (private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // The safe cast gives null when the screen has no swipe_container SwipeRefreshLayout, so
        // screens without pull-to-refresh skip the reset.
        val pullLayout = thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout
        if (pullLayout != null)
            pullLayout.isRefreshing = false
        // The screen-changed message from the check actions is neither logged nor toasted, because
        // the user has already left that screen.
        if (e.message != "当前界面已改变") {
            // A Throwable with a null message falls back to the net_error string.
            val msg = e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",msg)
            // With isShowToast false the message is only logged.
            if(isShowToast == true)
                ToastUtil.toast(msg,thisActivity)
        }
        failFunction()
    }
}
