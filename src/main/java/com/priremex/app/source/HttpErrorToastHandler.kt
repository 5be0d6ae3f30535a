/*
 * Handles a failed request like the dismiss handler, but it leaves the progress dialog open and
 * toasts only when isShowToast is set; failFunction runs last for every error.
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

class HttpErrorToastHandler<in T>(
    val thisActivity: MagicBaseActivity,

    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) :
    Action1<Throwable> {

    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // The screen-changed message is neither logged nor toasted.
        if (t.message != "当前界面已改变") {
            // A null message becomes the network error string before it is logged.
            val str = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", str)

            if (isShowToast) {
                ToastUtil.toast(str, thisActivity)
            }
        }
        // Called for every error, the screen-changed one included.
        failFunction()
    }

}
