package com.priremex.app.ui.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * Error handler for the share request (FriendFragment's and WxGroupFragment's): always clears the
 * progress and refresh indicators.
 * It always stops progress and refresh, then toasts the error
 * message, or net_error when the message is null.
 */
class ShareErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: Fragment,
    friendFragment: Fragment
    ):Action1<Throwable>{
    override fun call(throwable: Throwable?) {
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            // This one message produces no toast; any other message is toasted, and a null message
            // falls back to net_error.
            // An error with this exact message gets no toast.
            if (throwable!!.message != "当前界面已改变")
                ToastUtil.toast(throwable?.message ?: thisActivity.getString(R.string.net_error), thisActivity)
            (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing= false;



        }
}
