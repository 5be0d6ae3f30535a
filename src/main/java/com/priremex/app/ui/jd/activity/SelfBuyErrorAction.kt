/*
 * Error handler for the self-buy request. It posts ActionHttpError, stops the swipe refresh and
 * dismisses the progress dialog. It then always toasts the failure message, or the net_error
 * string when the message is null.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: JdCommodityActivity
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
        // The stale-screen marker is not toasted, because the activity that sent the request is no
        // longer the current one.
        if (throwable.message != "当前界面已改变") {
            val msg =
                if (throwable.message == null) activity.getString(R.string.net_error) else throwable.message!!
            ToastUtil.toast(msg, activity)
        }
    }
}
