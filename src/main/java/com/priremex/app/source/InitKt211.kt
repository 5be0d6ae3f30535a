/*
 * Handles an error for a MagicBaseActivity request. It posts ActionHttpError and stops the sl
 * refresh indicator. It logs the message and toasts it when isShowToast is set, then calls
 * failFunction.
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

class `InitKt$211`<T>(
    internal val thisActivity: MagicBaseActivity,
    internal val isNeedHideErrorPage: Boolean,//是否需要将错误页面隐藏
    internal val function: (T) -> Unit,
    internal val isShowToast: Boolean,
    internal val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.sl) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // The activity-changed marker thrown by the response guards is neither logged nor toasted.
        if (error.message != "当前界面已改变") {
            // A null message is replaced by the net_error string resource.
            val message = if (error.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                error.message!!
            }
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }

        // This runs for every error, the marker included, and it does not check whether this
        // activity is still current.
        failFunction.invoke()
    }
}
