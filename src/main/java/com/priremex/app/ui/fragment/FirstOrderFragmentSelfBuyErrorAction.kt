/*
 * Failure callback for the self-buy request. Unlike the search error callback, it posts
 * ActionHttpError rather than ActionStopRefresh, and it stops the swipeRefresh spinner before it
 * dismisses the progress dialog.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

//选择"自购"的请求失败的回调方法
class FirstOrderFragmentSelfBuyErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: FirstOrderFragment
) : Action1<Throwable> {

    override fun call(e: Throwable) {
        //网络请求出错的广播
        MagicBus.post(ActionHttpError())
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipeRefresh)
        if (swipeRefresh is SwipeRefreshLayout) {
            swipeRefresh.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
        // The page-changed message thrown by FirstOrderFragmentSelfBuyCheckAction gets no toast.
        // Any other error shows its own message, or the net_error string when the message is null.
        if (e.message != "当前界面已改变") {
            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            ToastUtil.toast(message, thisActivity)
        }
    }
}
