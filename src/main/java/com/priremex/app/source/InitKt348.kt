/*
 * Handles a failed request by running errorFunction first, then dismissing the progress dialog. It
 * toasts the message, or the net_error text when the message is null, unless the message is the
 * changed-screen text.
 */
package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * 请求出错时的回调：先执行错误回调，再关闭进度框并提示错误
 */
class InitKt348<T>(private val thisActivity: MagicBaseActivity,
                   private val function: (data: T?) -> Unit,
                   private val failFunction: () -> Unit,
                   private val errorFunction: () -> Unit
) : Action1<Throwable> {

    override fun call(t: Throwable) {
        errorFunction.invoke()
        thisActivity.dismissProgressDialog()
        if (t.message != "当前界面已改变") {
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(message, thisActivity)
        }
    }
}
