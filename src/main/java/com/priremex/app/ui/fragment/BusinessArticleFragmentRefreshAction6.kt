/*
 * Handles errors from a refresh request the same way Lambda3 does: it posts ActionHttpError,
 * clears the spinner, and logs and may toast the message unless it is the screen-change text.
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
 * 网络请求 异常、出错、错误
 */
class BusinessArticleFragmentRefreshAction6<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refresh1: BusinessArticleFragmentRefresh1
) : Action1<Throwable> {
    override fun call(map: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        if (map.message != "当前界面已改变") {
            // For example, an IOException with a null message yields the net_error text, while the
            // screen-change text skips both the log and the toast.
            val errorMessage = map.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMessage)
            if (isShowToast) {
                ToastUtil.toast(errorMessage, thisActivity)
            }
        }
    }
}
