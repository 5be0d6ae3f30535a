/*
 * Handles a failed request on a MagicBaseActivity screen: it posts ActionHttpError, stops the
 * swipe_refresh spinner, closes the dialog, toasts the error and then runs failFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class HttpErrorDismissHandler<in T>(
    val thisActivity: MagicBaseActivity,

    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: () -> Unit
) :
    Action1<Throwable> {

    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        // The guards' screen-changed message gets no toast, but failFunction below still runs for
        // it.
        if (t.message != "当前界面已改变") {
            val str = t.message ?: thisActivity.getString(R.string.net_error)

            ToastUtil.toast(str, thisActivity)
        }

        // Runs after the cleanup for every error.
        failFunction()


    }

}
