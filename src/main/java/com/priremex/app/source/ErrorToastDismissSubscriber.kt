/*
 * Handles a failed request's Throwable in a fixed order. It posts ActionHttpError, stops the swipe
 * refresh and dismisses the progress dialog. It then toasts the message unless it is the guards'
 * page-changed one, and finally calls failFunction.
 */
package com.priremex.app.source

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**errorSubscriber，在Throwable类型后面统一弹出toast*/
open class ErrorToastDismissSubscriber<T>(private val thisActivity: MagicBaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
                                    private val isNeedHideErrorPage: Boolean,
                                    private val function: (data: T) -> Unit,  //正常返回的函数体
                                    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity as Activity).findViewById<View>(R.id.swipe_refresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        // Runs before the message check, so the dialog closes even when the page has changed.
        thisActivity.dismissProgressDialog()
        if (it.message != "当前界面已改变") {
            // A null message becomes the net_error string.
            val msg = if (it.message == null) thisActivity.getString(R.string.net_error) else it.message
            ToastUtil.toast(msg!!, thisActivity!!)
        }
        // Called for every error, including the page-changed one.
        failFunction()
    }

}
