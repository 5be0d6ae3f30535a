/*
 * Handles any Throwable from the request chain for a BaseActivity: it posts ActionStopRefresh,
 * toasts the error unless it is the screen-changed message, and stops the swipe_refresh spinner,
 * while neither stored callback is invoked here.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import rx.functions.Action1

class InitKt76<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) :Action1<Throwable>{
    override fun call(er: Throwable) {
        MagicBus.post(ActionStopRefresh())
        // A null message falls back to R.string.net_error.
        if (er.message != "当前界面已改变") {//界面已改变时不提示
            ToastUtil.toast(er.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =false
    }
}
