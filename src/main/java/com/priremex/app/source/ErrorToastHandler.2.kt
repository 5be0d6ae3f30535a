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
 * Runs when the request throws: clears the progress dialog and refresh state, and toasts the
 * error.
 */
class ErrorToastHandler<T> : Action1<Throwable> //请求发生异常
{
    private var thisActivity:BaseActivity
    private var isNeedHideErrorPage = true
    private var function: (t: Any?) -> Unit //成功处理后执行绝大部分业务
    private var failFunction: (t: Any?) -> Unit  //失败处理


    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,
                         _function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit)
    {
        thisActivity = _thisActivity
        function = _function
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
    }
    override fun call(t: Throwable)
    {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // The guards throw this message when the screen has changed, so it gets no toast. A null
        // message falls back to the network-error string.
        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
