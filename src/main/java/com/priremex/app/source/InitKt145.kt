/*
 * Error path for a request tied to thisActivity: the HTTP-error event and spinner reset come
 * first, then the message is logged and optionally toasted, and failFunction ends the call.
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

class InitKt145<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<Throwable?> {

    override fun call(throwable: Throwable?) {
        MagicBus.post(ActionHttpError())
        val refreshLayout = thisActivity.findViewById<View>(R.id.refresh_layout)
        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing =
                false
        }
        // the "screen changed" error is raised on purpose and stays silent
        if (throwable!!.message != "当前界面已改变") {
            var error: String? = throwable.message
            // A null message falls back to the net_error string resource.
            if (error == null) error = thisActivity.getString(R.string.net_error)
            Log.e("11111111", error!!)
            if (isShowToast) ToastUtil.toast(error, thisActivity)
        }
        // Runs even for the silent screen-changed error, since it sits outside the message check.
        failFunction()
    }
}
