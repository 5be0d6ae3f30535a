/*
 * Error step for GoodClickHandler's detail request. It posts ActionHttpError on MagicBus and stops
 * the swipe_refresh spinner when that view is a SwipeRefreshLayout. When isShowToast is set, it
 * also toasts the error message.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class TbDetailErrorToastHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: GoodClickHandler,
    private val fromStr: String
) : Action1<Throwable?> {

    override fun call(it: Throwable?) {
        MagicBus.post(ActionHttpError())
        thisActivity.findViewById<View>(R.id.swipe_refresh)
            ?.run { this as? SwipeRefreshLayout }?.run {
                isRefreshing = false
            }
        // The screen-changed abort from TbDetailActivityGuard ends here without logging or a
        // toast; the bus post and spinner stop above still run for it.
        if (it!!.message != "当前界面已改变") {

            // If the message is null, net_error is used. For example, an exception without a
            // message logs and toasts the generic network text.
            val message = it.message
                ?: thisActivity.getString(R.string.net_error)

            Log.e("11111111", message)

            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}
