package com.priremex.app.ui.fragment

import android.app.Activity
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Error handler for the share request. It always stops progress and refresh, then toasts the error
 * message, or net_error when the message is null.
 */
class ShareErrorAction<T> (
    private val activity: BaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val fragment: WxGroupFragment,
    fragment_:WxGroupFragment
    ):Action1<Throwable> {

    override fun call(throwable: Throwable) {
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // An error with this exact message gets no toast.
        if (throwable.message != "当前界面已改变") {
            ToastUtil.toast(throwable.message ?: activity.getString(R.string.net_error), activity)
        }

        val swipe_refresh_layout = (activity as Activity).findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
        swipe_refresh_layout?.isRefreshing = false
    }
}
