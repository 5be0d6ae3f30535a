/*
 * An error-handling Action1 for a MagicBaseActivity. It posts ActionHttpError and stops the swipe
 * refresh, then logs the message and may toast it before calling failFunction.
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

class Data405<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage:Boolean,
        private val function: (data: T?) -> Unit,
        private val isShowToast:Boolean = true,
        private val failFunction: () -> Unit
) : Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        // The changed-screen text from the Data4-style checks is neither logged nor toasted, and a
        // null message falls back to R.string.net_error.
        if (t.message != "当前界面已改变") {
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
        // Called for every Throwable, including the changed-screen one, with no check of
        // commonX.currentActivity.
        failFunction()
    }
}
