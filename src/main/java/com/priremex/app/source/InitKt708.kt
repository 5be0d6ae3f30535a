/*
 * Handles a Throwable for a BaseActivity request in the same steps as InitKt705: dismiss the
 * optional progress dialog, post ActionStopRefresh, toast, stop the swipe refresh, then call
 * errorFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * 网络请求异常处理：<br></br>
 * 关闭进度框（如需要），通知停止刷新，Toast错误信息（界面已改变时除外），停止下拉刷新，执行errorFunction
 */
internal class InitKt708<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction : (Throwable) -> Unit
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        if(shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }
        /**
         * 无论什么情况，网络请求停止后，让下拉刷新取消显示
         */
        MagicBus post (ActionStopRefresh())
        // InitKt706 throws this text when the activity has changed; any other error toasts its
        // message, or net_error when the message is null.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(if (t.message == null) thisActivity.getString(R.string.net_error)else t.message!!,thisActivity)
        (thisActivity.findViewById<View>(R.id.id_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // Called last, after all UI cleanup.
        errorFunction.invoke(t)
    }
}
