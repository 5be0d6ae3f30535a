/*
 * Handles a failed self-buy request: it posts ActionHttpError, stops any refresh spinner, closes
 * the progress dialog, then toasts the error unless it is the guards' screen-changed message.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyErrorHandler<T>(private val  thisActivity: MagicBaseActivity, private val  isNeedHideErrorPage:Boolean, private val  parent:PddCommoditySelfBuySuccessAction<*> ) : Action1<Throwable> {

    override fun call(thr: Throwable) {

        MagicBus.post(ActionHttpError())

        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout
        refresh_layout?.let {
            refresh_layout.isRefreshing = false
        }
        // The dialog is closed before the message check, so it also closes when the screen has
        // changed.
        thisActivity.dismissProgressDialog()
        if (thr.message != "当前界面已改变") { //界面已切换时不再提示
            // There is no toast switch here, so a null message toasts the net_error string.
            val errMsg = thr.message ?: thisActivity.getString(R.string.net_error)
            ToastUtil.toast(errMsg, thisActivity)
        }
    }
}
