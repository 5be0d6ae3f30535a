/*
 * Reacts to a failed request: it posts ActionHttpError, stops the refresh spinner when
 * refreshLayout is a SwipeRefreshLayout, then logs the message and toasts it only when isShowToast
 * is set, before calling failFunction. The progress dialog is left as it is.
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

class ErrorCallbackLogged<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit, private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {

        MagicBus.post(ActionHttpError())
        //隐藏刷新小圈圈
        thisActivity?.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }

        // A screen-changed message is neither logged nor toasted, but failFunction is called for
        // every Throwable.
        if (t.message != "当前界面已改变") {
            // A null message is replaced by the net_error string before it is logged.
            val msg = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",msg)
            if (isShowToast)ToastUtil.toast(msg, thisActivity)
        }
        failFunction()
    }
}
