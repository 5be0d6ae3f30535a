/*
 * Handles a stream error by posting ActionHttpError and clearing the refresh indicator. It then
 * dismisses the progress dialog, shows a toast unless the error came from a current-activity
 * guard, and finally calls failFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class InitKt504<T : Any> (private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val failFunction: () -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.let { swipeRefreshLayout ->
            swipeRefreshLayout.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The guard message is matched exactly; other errors toast their message, or net_error
        // when the message is null.
        if (e!!.message != "当前界面已改变") {
            val toastText = e.message ?: thisActivity.getString(R.string.net_error)

            ToastUtil.toast(toastText, thisActivity)
        }
        // Called for every error, the guard's own throwable included, and without checking the
        // current activity.
        failFunction()
    }
}
