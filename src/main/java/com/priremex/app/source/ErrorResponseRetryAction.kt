/*
 * Turns a request error into feedback for one activity: a bus event, a stopped refresh spinner,
 * and the fail callback, which runs whether or not the error is reported.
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

class ErrorResponseRetryAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())

        // Only a view with this id that is a SwipeRefreshLayout is changed; a layout without it is
        // skipped.
        thisActivity.findViewById<View>(R.id.activity_swipe_refresh)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }

        // The screen-changed abort is not reported to the user
        if (error.message != "当前界面已改变") {
            var error_massage = ""
            // Example: an error with a null message logs and toasts the net_error string instead.
            if (error.message == null) {
                error_massage = thisActivity.getString(R.string.net_error)
            } else {
                error_massage = error.message!!
            }
            Log.e("11111111", error_massage)
            if (isShowToast) {
                ToastUtil.toast(error_massage, thisActivity)
            }

        }
        failFunction.invoke()
    }


}
