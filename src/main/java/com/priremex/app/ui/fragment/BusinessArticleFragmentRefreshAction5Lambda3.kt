/*
 * Handles errors from the business type request. It posts ActionHttpError and stops the
 * swipeRefresh spinner. Unless the error is the screen-change text thrown by Lambda1, it also logs
 * the message and may toast it.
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

/**
 * 取得数据的后续网络请求 异常、出错、错误
 */
class BusinessArticleFragmentRefreshAction5Lambda3<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val action5: BusinessArticleFragmentRefreshAction5<*>
) : Action1<Throwable> {
    override fun call(map: Throwable) {
        //取得数据的后续网络请求 异常|出错|error
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        if (map.message != "当前界面已改变") {
            // A throwable with a null message falls back to the net_error string resource, so the
            // log and the toast always get text.
            val errorMessage = map.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMessage)
            if (isShowToast) {
                ToastUtil.toast(errorMessage, thisActivity)
            }
        }
    }
}
