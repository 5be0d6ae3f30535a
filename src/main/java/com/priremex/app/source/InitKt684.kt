/*
 * Handles a failed request for one activity. It posts ActionHttpError and stops the refresh
 * spinner. Unless the error carries the screen-changed message, it logs the message and toasts it
 * when isShowToast is true. It finally runs failFunction, and the progress dialog is left as it
 * is.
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

class InitKt684<in T>(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val isShowToast: Boolean,
                      private val failFunction: () -> Unit
                     ): Action1<Throwable> {

    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

        // no message when the request was dropped because the screen changed
        if(e.message.toString() != "当前界面已改变"){
            // A null message passed the check above as "null" from toString(), and here it falls
            // back to R.string.net_error for both the log and the toast.
            var msg =e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)

            if (isShowToast == true) {
                ToastUtil.toast(msg, thisActivity)
            }
        }
        failFunction()
    }


}
