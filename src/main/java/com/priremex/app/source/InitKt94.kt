/*
 * Handles an error on the BaseActivity request chain: it dismisses the progress dialog, posts
 * ActionStopRefresh, toasts the message and resets the srl spinner.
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

class InitKt94<T>(val thisActivity: BaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<Throwable> {
    override fun call(e: Throwable) {
        val thiz = thisActivity
        thiz.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // Errors with the same text that InitKt92 throws when the activity changed are not
        // toasted.
        if (e.message != "当前界面已改变") {
            // When the Throwable has no message, the net_error string is shown.
            val message = e.message ?: thiz.getString(R.string.net_error)
            ToastUtil.toast(message, thiz)
        }
        thiz.findViewById<View>(R.id.srl)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }

    }
}
