/*
 * Error action for the misc-info request started by Commodity2SlidesRefresh. It announces the
 * failure on MagicBus, stops the swipe spinner, and logs and optionally toasts real errors. It
 * then always has the commodity activity draw the rest of its page. The screen-changed error
 * thrown by Commodity2MiscInfoGuard is recognised by its exact message and handled without
 * logging.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class Commodity2MiscInfoError<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val applyView: View,
    val refresh: Commodity2SlidesRefresh
) : Action1<Throwable> {
    /**
     * Unlike the other error action, this always calls refreshOther, even for the screen-changed
     * error, so the page is still drawn when the misc request fails.
     */
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        // as? gives null when the layout has no swipe_refresh view or it is another type, and the
        // spinner step is then skipped.
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipeRefresh?.isRefreshing = false

        // Only non-sentinel errors are logged; the toast also needs isShowToast, which
        // Commodity2SlidesRefresh passes as false.
        if (t.message != "当前界面已改变") {
            // A throwable with a null message is logged and toasted as the net_error resource
            // string.
            val errMSG = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errMSG)
            if (isShowToast) {
                ToastUtil.toast(errMSG, thisActivity)
            }
        }
        refresh.commodity.refreshOther()
    }
}
