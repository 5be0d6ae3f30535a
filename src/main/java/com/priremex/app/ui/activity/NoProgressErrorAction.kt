/*
 * Rx error callback for requests that show no progress dialog. It posts ActionHttpError on
 * MagicBus and stops the swipe-refresh spinner when the activity has one. The screen-changed error
 * is then dropped silently. Any other error is logged and, if isShowToast is set, shown as a
 * toast.
 */
package com.priremex.app.ui.activity

import android.util.Log
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class NoProgressErrorAction<T>(val thisActivity: MagicBaseActivity
                               , val isNeedHideErrorPage: Boolean
                               , val isShowToast: Boolean
                               , val commodityActivity: CommodityActivity)
    : Action1<Throwable> {

    override fun call(t: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // The spinner is stopped even for this message, which doOnNext checks like
        // RefreshHeaderProvider's throw when the user has left the screen.
        if (t?.message == "当前界面已改变") {
            return
        }
        // A throwable with no message, or a null throwable, falls back to the net_error string.
        val message = if (t?.message == null) {
            thisActivity.getString(R.string.net_error)
        } else {
            t.message!!
        }
        (Log.e("11111111", message))
        if (isShowToast) {
            ToastUtil.toast(message, thisActivity)
        }
    }

}
