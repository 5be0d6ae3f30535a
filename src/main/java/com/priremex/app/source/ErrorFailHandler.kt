/*
 * Handles a failed request by posting ActionHttpError, stopping the mSwipeLayout spinner if that
 * view is a SwipeRefreshLayout, toasting the message when allowed, and then running the fail
 * callback.
 */
package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1

/**
 * 调用接口发生异常处理
 * 1.toast提示2.隐藏刷新loading
 */
class ErrorFailHandler<T> (
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
    )
    : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.mSwipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The activity-changed signal from the guards is neither logged nor toasted.
        if (t.message != "当前界面已改变") {
            //对于切换activity时抛出的异常不处理
            val msg = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, thisActivity)
            }

        }
        // Runs for every error, including the activity-changed signal.
        failFunction()

    }
}
