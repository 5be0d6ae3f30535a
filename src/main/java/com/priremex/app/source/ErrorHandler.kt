package com.priremex.app.source

import android.app.Activity
import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/*
 * Retrofit请求失败的处理方式
 *
 * thisActivity：Activity自己的实体类的this
 * isNeedHideErrorPage：成功后，是否要将错误页面消除
 * function：成功后，执行的方法
 * failFunction：失败后，执行的方法（一般情况下都不需要）
 *
 * */
/**
 * 处理源错误
 * The BaseActivity form (failFunction takes the data, the wrapper or the Throwable) dismisses the
 * progress dialog and posts ActionStopRefresh; the MagicBaseActivity form with isShowToast posts
 * ActionHttpError and runs failFunction.
 */
class ErrorHandler<T> private constructor(private val thisActivity: MagicBaseActivity,
                      private val isNeedHideErrorPage: Boolean,
                      private val function: (T) -> Unit,
                      private val isShowToast: Boolean,
                      private val failFunction: Function<Unit>,
                      private val magicFailFunction: (() -> Unit)?
) : Action1<Throwable> {

    constructor(thisActivity: BaseActivity,
                isNeedHideErrorPage: Boolean,
                function: (T) -> Unit,
                failFunction: Function<Unit>) : this(thisActivity, isNeedHideErrorPage, function, true, failFunction, null)

    constructor(
        activity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (T) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit
    ) : this(activity, isNeedHideErrorPage, function, isShowToast, failFunction, failFunction)

    /**
     * Cleanup runs for every error, including the changed-activity one, so the dialog and refresh
     * stop even when no toast shows.
     * Posts ActionStopRefresh rather than ActionHttpError and calls neither function nor
     * failFunction.
     */
    override fun call(result: Throwable) {
        if (magicFailFunction != null) {
            callWithFailFunction(result, magicFailFunction)
            return
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // This text must match the guards' message exactly. A null message falls back to
        // net_error.
        // Guard errors are silent; others toast their own message or net_error.
        if (result.message != "当前界面已改变") { ToastUtil.toast(result.message?:thisActivity.getString(R.string.net_error), thisActivity) }
        // Each screen names its spinner differently; whichever is there stops.
        (thisActivity as Activity).apply { (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false }
        (thisActivity as Activity).findViewById<View>(R.id.swipeRefreshLayout)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun callWithFailFunction(throwable: Throwable, failFunction: () -> Unit) {
        val activity = thisActivity
        // UI层那边恢复状态SwipeRefreshLayout/MagicLoadingView
        // Posted for every error, including guard aborts.
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        // This text must match the message thrown by ActivityCheck; in that case nothing is logged
        // or toasted.
        // Guard aborts carry this message and get neither a log nor a toast, but failFunction
        // still runs.
        if (throwable.message != "当前界面已改变") {
            // 当前界面未发生改变
            // A throwable without a message falls back to the generic net_error string.
            val msg = if (throwable.message == null) activity.getString(R.string.net_error) else throwable.message!!
            Log.e("11111111",msg)
            if (isShowToast) {
                ToastUtil.toast(msg, activity)
            }
        }
        // Runs for every error, even a changed activity, unlike ResponseHandler which checks the
        // current activity first.
        failFunction()
    }
}
