/*
 * Handles a failed refresh request: it posts ActionHttpError on MagicBus and stops the
 * refresh_layout spinner, then toasts the error if isShowToast is set. Unlike LoadMoreOnError, it
 * does not pause the adapter's load-more.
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

class RefreshOnError<T>(private val thisActivity: MagicBaseActivity
                        , private val isNeedHideErrorPage: Boolean //正常情况下要隐藏ErrorPage
                        , private val isShowToast: Boolean
                        , private val lambda: HomeTabFragmentRefresh
) : Action1<Throwable> {
    override fun call(e: Throwable) {

        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The bus post and spinner reset come first, so they still happen for the activity-changed
        // error, which returns here without a toast.
        if(e.message == "当前界面已改变") return
        val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
        Log.e("11111111", message)
        if (isShowToast) {
            ToastUtil.toast(message, thisActivity)
        }
    }

}
