/*
 * Error callback for a search request: it posts ActionStopRefresh on MagicBus, dismisses the
 * activity's progress dialog, shows the error as a toast and stops the swipeRefresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/**
 * 搜索结果失败回调
 */
class FirstOrderFragmentSearchErrorAction<T>(private val thisActivity: BaseActivity,
                                             private val isSearch: Boolean,
                                             private val isNeedHideErrorPage: Boolean,
                                             private val fragment: FirstOrderFragment,
                                             private val priceValue: Int,
                                             private val functor: Function0<*>
) :
    Action1<Throwable> {
    override fun call(e: Throwable) {
        //停止刷新状态的广播
        MagicBus.post(ActionStopRefresh())
        thisActivity.dismissProgressDialog()
        // "当前界面已改变" is the message FirstOrderFragmentSelfBuyCheckAction throws when the user has
        // left the activity, so that case shows no toast. Any other null message falls back to the
        // net_error string.
        if (e.message != "当前界面已改变") {
            val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
            ToastUtil.toast(message, thisActivity)
        }
        // findViewById may return null or another view type, and the type check covers both before
        // the spinner is stopped.
        val swipeRefresh = thisActivity.findViewById<View>(R.id.swipeRefresh)
        if (swipeRefresh is SwipeRefreshLayout) {
            swipeRefresh.isRefreshing = false
        }
    }
}
