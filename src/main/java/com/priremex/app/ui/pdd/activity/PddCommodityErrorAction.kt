/*
 * Handles a failed request on the Rx error path. It posts ActionHttpError on MagicBus, stops the
 * activity's pull-to-refresh spinner if the layout exists, and dismisses its progress dialog. It
 * then shows a toast with the error message.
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

class PddCommoditySelfBuyErrorAction<T> constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val commodityActivity: PddCommodityActivity
) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())

        (thisActivity.findViewById<View>(R.id.mainSwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        thisActivity.dismissProgressDialog()

        // Errors whose message equals this fixed text get no toast. A null message falls back to
        // the net_error string resource.
        if (throwable.message != "当前界面已改变") {
            ToastUtil.toast(throwable.message ?: thisActivity.getString(R.string.net_error), thisActivity)
        }
    }
}
