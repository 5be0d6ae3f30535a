/*
 * Handles a failed similar-products request the same way LeaderStatusErrorAction does. It posts
 * ActionHttpError on MagicBus and stops the swipe-refresh spinner when R.id.swipe is a
 * SwipeRefreshLayout. For any error other than the screen-changed marker from SimilarCheckAction,
 * it logs the message and toasts it when isShowToast is set.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SimilarErrorAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity, private val llSame: LinearLayout) : Action1<Throwable> {
    override fun call(e: Throwable) {
        // The event and the spinner stop come before the marker check, so they also run when the
        // user has left the screen.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
        if (e.message != "当前界面已改变") {
            // A null message is replaced by the net_error string resource, so the log and toast
            // always get text.
            var str = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            Log.e("11111111", str)
            if (isNeedHideErrorPage) {
                if (isShowToast) {
                    ToastUtil.toast(str, thisActivity)
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(str, thisActivity)
                }
            }
        }
    }
}
