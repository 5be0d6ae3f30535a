/*
 * Handles a failed request for one activity. It posts ActionHttpError on MagicBus and stops the
 * page's refresh spinner. It then logs the message and, if asked, shows it as a toast.
 * failFunction runs last.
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

/**
 *
 * @Package:        com.priremex.app.source
 */
class ErrorResultSubscriber<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage : Boolean,
                               private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        // as? gives null when the activity has no refresh_layout view or that view is not a
        // SwipeRefreshLayout, and then the spinner step is skipped.
        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        if(refresh_layout != null) {
            refresh_layout.isRefreshing = false
        }
        // The screen-changed message is neither logged nor toasted. A null message falls back to
        // the net_error string.
        when (e.message) {
            "当前界面已改变" -> {
            }
            else -> {
                val message: String = if(e.message == null) {
                    thisActivity.getString(R.string.net_error)
                } else {
                    e.message!!
                }
                Log.e("11111111", message)
                // 加载失败提示
                if(isShowToast) {
                    ToastUtil.toast(message, thisActivity)
                }
            }
        }
        // Runs for every error, including the screen-changed case.
        failFunction()
    }
}
