/*
 * Handles a request that ended in an error. It closes the progress dialog if one was shown and
 * stops every refresh indicator. It toasts the error unless it is the screen-changed error, then
 * reports a failed ResponseWrapper as JSON to errorCallback.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ErrorHandlerAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val shouldShowProgressDialog: Boolean,
    private val callback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }
        //停止刷新
        MagicBus.post(ActionStopRefresh())

        // The screen-changed message is what ActivityCheckAction and ActivityGuardAction throw, so
        // no toast appears for that error; a null message toasts R.string.net_error instead.
        if (!(e.message == "当前界面已改变")) {
            com.game.rxhttp.ToastUtil.toast(
                e.message ?: thisActivity.getString(R.string.net_error),
                thisActivity
            )
        }

        //停止刷新
        val swipeRefresh = thisActivity.findViewById<View?>(com.priremex.app.R.id.swipe_refresh)
        // The is check skips screens with no swipe_refresh view, where findViewById returns null,
        // and views that are not a SwipeRefreshLayout.
        if (swipeRefresh is SwipeRefreshLayout) {
            swipeRefresh.setRefreshing(false)
        }

        // Runs even for the screen-changed error. e.message, or an empty string when it is null,
        // fills both the second and fourth constructor slots.
        errorCallback.onResult(
            JSON.toJSONString(
                ResponseWrapper(
                    false,
                    e.message ?: "",
                    false,
                    e.message ?: ""
                )
            )
        )
    }
}
