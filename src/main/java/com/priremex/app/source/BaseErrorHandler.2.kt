package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

open class BaseErrorHandler<T>
(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<Throwable>
{
    override fun call(throwable: Throwable)
    {
        // Cleanup runs before the message check, so it also happens for the suppressed guard
        // error.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())

        // Null only for the guards' exact message, which skips the toast; a throwable without a
        // message shows net_error.
        val err_message = if (throwable.message != "当前界面已改变") throwable.message
                ?: thisActivity.getString(R.string.net_error) else null

        if (err_message != null) ToastUtil.toast(err_message, thisActivity)
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
