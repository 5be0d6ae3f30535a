/*
 * Handles a failed request by posting ActionHttpError on MagicBus and stopping the spinner when
 * the activity has an R.id.swipe SwipeRefreshLayout. It then dismisses the progress dialog, toasts
 * the error and runs failFunction.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 请求出错时的回调：停止刷新，关闭进度框，提示错误后执行失败回调
 */
class InitKt346<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (data: T?) -> Unit,
                   private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // A message equal to the text thrown by InitKt349 and InitKt352 for a changed screen skips
        // only the toast. failFunction below still runs.
        if (t.message != "当前界面已改变") {
            // A Throwable with a null message falls back to the net_error string resource.
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(message, thisActivity)
        }
        failFunction.invoke()
    }
}
