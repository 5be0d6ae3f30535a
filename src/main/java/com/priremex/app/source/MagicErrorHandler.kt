/*
 * Handles a Throwable for a request on a MagicBaseActivity. It posts ActionHttpError on MagicBus,
 * stops the activity's SwipeRefreshLayout if present, logs the message, toasts it when isShowToast
 * is set, and then runs failFunction. It never touches a progress dialog, unlike
 * ErrorToastHandlerAlt.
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

class MagicErrorHandler<T> : Action1<Throwable> {
    private var thisActivity: MagicBaseActivity
    private var isNeedHideErrorPage = true
    private var function: (t: T?) -> Unit //成功处理后执行绝大部分业务
    private var isShowToast = false
    private var failFunction: () -> Unit  //失败处理

    constructor(
        _thisActivity: MagicBaseActivity,
        _isNeedHideErrorPage: Boolean,
        _function: (t: T?) -> Unit,
        _isShowToast: Boolean,
        _failFunction: () -> Unit
    ) {
        thisActivity = _thisActivity
        function = _function
        isShowToast = _isShowToast
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
    }

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        // The activity-changed marker skips both logging and the toast. For example, a Throwable
        // with no message logs and toasts the net_error string.
        if (t.message != "当前界面已改变") {
            val msg = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(
                    msg,
                    thisActivity
                )
            }
        }
        // failFunction runs for every error, the activity-changed marker included, after the
        // refresh indicator has been reset.
        failFunction()
    }
}
