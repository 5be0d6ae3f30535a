/*
 * Handles a failed checkPddBa request started by PddCommodityClick. It posts ActionHttpError on
 * MagicBus, stops any swipe refresh and closes the progress dialog, then shows a toast.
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

class CheckPddBaErrorHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val click: PddCommodityClick
): Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())//http出问题
        (thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
        // The screen-changed message is the one the doOnNext guard throws after the user leaves,
        // so no toast is shown for it; any other error shows its message, or net_error when the
        // message is null.
        if (e.message != "当前界面已改变") {
            ToastUtil.toast(
                e.message ?: thisActivity.getString(com.priremex.app.R.string.net_error),
                thisActivity
            )
        }
    }
}
