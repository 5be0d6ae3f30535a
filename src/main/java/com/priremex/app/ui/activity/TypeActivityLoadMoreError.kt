/*
 * Handles a failed load-more, including the screen-changed throwable from the DoOnNext guard. It
 * posts ActionHttpError, stops the refresh spinner and pauses further load-more, then reports the
 * message unless it is the guard's.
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

class TypeActivityLoadMoreError<T>(private val activity: MagicBaseActivity,
                                   private val isNeedHideErrorPage: Boolean,
                                   private val isShowToast: Boolean,
                                   private val loadMore: TypeActivityLoadMore) : Action1<Throwable> {
    override fun call(error: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        loadMore.typeActivity.adapter.pauseMore()
        if (error.message != "当前界面已改变") {
            // A throwable with no message falls back to the net_error string.
            val message = error.message ?: activity.getString(R.string.net_error)
            Log.e("11111111", message)
            if (isShowToast) {
                ToastUtil.toast(message, activity)
            }
        }
    }
}
