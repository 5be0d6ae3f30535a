/*
 * Handles a failed request for an activity. It posts an ActionHttpError on MagicBus and stops the
 * activity's pull-to-refresh spinner. Unless the error carries the screen-changed message that
 * CommodityActivitySelfBuyCheck throws, it then logs the message and shows it as a toast when
 * isShowToast is set.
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

class CommodityActivityRefreshUserProfileError<T>(
    private val thisActivity:MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val isShowToast:Boolean) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        // findViewById may return null or another view type, so the safe cast and safe call skip
        // the spinner reset on screens without a SwipeRefreshLayout.
        val view: View? = thisActivity.findViewById(R.id.swipe_refresh_layout)
        val swipeRefreshLayout = view as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
        // Errors raised because the user left the screen are silently ignored
        if (t.message == "当前界面已改变"){
            return
        }

        var str = t.message
        // A throwable with no message falls back to the localized net_error string, so the log and
        // toast get text.
        if (str == null) {
            str = thisActivity.getString(R.string.net_error)
        }
        Log.e("11111111",str)
        if (isShowToast) {
            ToastUtil.toast(str, thisActivity)
        }

    }
}
