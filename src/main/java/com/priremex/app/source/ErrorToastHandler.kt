/*
 * Error step for request streams with two behaviours chosen at construction. The public
 * constructor gives the general path: post ActionHttpError, stop the mSwipeLayout spinner, toast
 * when allowed, then run the fail callback. The internal BaseActivity constructor sets
 * isBaseActivityForm, which makes call hand every error to callForBaseActivity instead.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

/**
 * 调用接口发生异常处理
 * 1.toast提示2.隐藏刷新loading
 * The BaseActivity form runs when the request throws: clears the progress dialog and refresh
 * state, and toasts the error.
 */
class ErrorToastHandler<T> private constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit,
    private val isBaseActivityForm: Boolean
    )
    : Action1<Throwable> { //请求发生异常

    /**
     * Public form; the flag is false, so call uses the general path.
     */
    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (t: T?) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, isShowToast, failFunction, false)

    /**
     * Toasting is forced on and the fail callback is replaced by an empty lambda, so this form
     * never runs caller code on error.
     */
    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,
                         _function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit) //成功处理后执行绝大部分业务, 失败处理
            : this(_thisActivity, _isNeedHideErrorPage, _function, true, {}, true)

    override fun call(t: Throwable) {
        if (isBaseActivityForm) return callForBaseActivity(t)
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.mSwipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        //对于切换activity时抛出的异常不处理
        if (t.message != "当前界面已改变") {
            // A null message is replaced by the net_error string.
            val msg = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }

        }
        failFunction()

    }

    /**
     * Dismisses the progress dialog, posts ActionStopRefresh rather than ActionHttpError, toasts
     * unless the activity changed, and clears the spinner under the swipeRefreshLayout id, not
     * mSwipeLayout.
     */
    private fun callForBaseActivity(t: Throwable)
    {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        if (t.message != "当前界面已改变")
            ToastUtil.toast(t.message
                ?: thisActivity.getString(R.string.net_error), thisActivity)

        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
