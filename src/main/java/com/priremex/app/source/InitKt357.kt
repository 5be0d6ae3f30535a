/*
 * Handles a failed request for a MagicBaseActivity. It posts ActionHttpError and clears the
 * srlVideoIndex refresh state. It then logs the message and toasts it when isShowToast is true.
 * failFunction is called unconditionally at the end.
 */
package com.priremex.app.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import android.util.Log

/**
 * 异常处理
 */
class InitKt357<T>(private val thisActivity: MagicBaseActivity,
                private val isNeedHideErrorPage: Boolean,
                private val function: (T) -> Unit,
                private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<Throwable> {


    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        val srlLike = thisActivity.findViewById<SwipeRefreshLayout>(R.id.srlVideoIndex)
        srlLike?.isRefreshing = false
        // The screen-changed message thrown by InitKt358 skips the log and the toast, but
        // failFunction still runs below.
        if (e.message != "当前界面已改变") {
            // When the message is null, the net_error string is used instead, so Log.e and the
            // toast always get text.
            val message = if (e.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                e.message!!
            }
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }

        failFunction()
    }
}
