/*
 * Handles a failed request by posting ActionHttpError and stopping the swipe spinner. It logs the
 * message and toasts it only when isShowToast is set, then runs failFunction. It does not dismiss
 * the progress dialog.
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

/**
 * 请求出错时的回调：停止刷新，按需提示错误后执行失败回调
 */
class InitKt351<T>(private val thisActivity: MagicBaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (data: T?) -> Unit,
                   private val isShowToast: Boolean,
                   private val failFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        // The changed-screen message skips both the log and the toast.
        if (t.message != "当前界面已改变") {
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            // The message is logged whether or not isShowToast allows the toast.
            Log.e("11111111",message)
            if(isShowToast){
                ToastUtil.toast(message, thisActivity)
            }
        }
        // failFunction runs on every path, including the changed-screen one.
        failFunction.invoke()
    }
}
