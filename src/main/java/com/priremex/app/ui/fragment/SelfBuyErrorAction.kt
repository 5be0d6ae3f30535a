/*
 * Ends a failed self-buy request. Every failure stops any swipe_refresh or refresh_layout spinner
 * found in the activity and dismisses its progress dialog before the toast decision.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/**
 * Posts ActionHttpError rather than ActionStopRefresh and makes no retry. Serves
 * HomeTabOneFragment (spinner swipe_refresh) and SuperSearchFragment (spinner refresh_layout).
 */
class SelfBuyErrorAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: Fragment
) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
        activity.dismissProgressDialog()
        // Unlike the refresh error handlers, this class has no isShowToast flag. Every failure
        // except the page-changed one toasts, using net_error when the message is null.
        if (error.message != "当前界面已改变") {//当前activity已经变化，说明在界面切换，不再更新界面显示
            val msg = error.message ?: activity.getString(R.string.net_error)
            ToastUtil.toast(msg, activity)
        }
    }
}
