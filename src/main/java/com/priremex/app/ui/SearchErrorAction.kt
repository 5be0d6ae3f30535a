/*
 * Error handler for the search chain. It stops the refresh, dismisses the progress dialog and the
 * swipe spinner, and toasts the error message. When the message is null, the net_error string is
 * toasted instead.
 */
package com.priremex.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/***
 * 自动跳转,错误回调
 */
class SearchErrorAction<in T>(val thisActivity: BaseActivity, val isSearch: Boolean, val isNeedHideErrorPage: Boolean, val webActivity: CommonWebViewActivity) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // The message text thrown by SearchCurrentActivityCheck is matched exactly, so leaving the
        // screen ends the request silently. Changing either string breaks this match.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_root) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
