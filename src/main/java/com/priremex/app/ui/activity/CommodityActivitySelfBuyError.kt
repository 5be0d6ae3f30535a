/*
 * Handles a failed request made from CommodityActivity. It posts ActionHttpError, stops the
 * refresh spinner and dismisses the progress dialog before it checks the message, so the UI is
 * reset even for errors it then ignores. Unlike the profile-refresh handler, it always shows a
 * toast.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class CommodityActivitySelfBuyError<T>(
    private val thisActivity:MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val commodityActivity: CommodityActivity) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())

        val view: View? = thisActivity.findViewById(R.id.swipe_refresh_layout)
        val swipeRefreshLayout = view as? SwipeRefreshLayout
        swipeRefreshLayout?.isRefreshing = false
        thisActivity.dismissProgressDialog()

        // Errors raised because the user left the screen are silently ignored
        if (t.message == "当前界面已改变"){
            return
        }

        var str = t.message
        // A null message is replaced by the localized net_error string before the toast.
        if (str == null) {
            str = thisActivity.getString(R.string.net_error)
        }
        ToastUtil.toast(str, thisActivity)

    }
}
