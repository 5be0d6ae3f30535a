/*
 * Handles a failed load-more request by posting ActionHttpError, stopping both refresh spinners
 * and ending the batch empty. The activity passed in is the same owner that action wraps, because
 * LoadMoreAction builds it that way.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class LoadMoreError<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val action: LoadMoreAction,
    action_s: LoadMoreAction
) : Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.home_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // A Throwable with exactly this message is neither logged nor toasted. Any other error
        // that has no message falls back to the net_error string.
        if (it.message == "当前界面已改变"){

        }else {
            val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMsg)
            if (isShowToast)
                ToastUtil.toast(errorMsg, thisActivity)
        }
            // These final steps run for every error, whether or not the activity is still current.
            val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.setRefreshing(false)
            action.owner.compliationAdapter.addAll(listOf())
    }
}
