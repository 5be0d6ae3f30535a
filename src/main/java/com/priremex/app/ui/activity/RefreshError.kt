/*
 * Handles a failed refresh by posting ActionHttpError and stopping both spinners. Unlike the
 * load-more error path, it leaves the adapter untouched, so the items already shown stay.
 */
package com.priremex.app.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class RefreshError<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val action: RefreshAction,
        action_s: RefreshAction
) : rx.functions.Action1<Throwable> {
    override fun call(it: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.home_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // RefreshGuard throws this message when the activity is no longer current, so that case
        // stays silent. Other errors are logged and, when isShowToast is set, toasted, using
        // net_error if the message is null.
        if (it.message == "当前界面已改变"){

        }else {
            val errorMsg = it.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMsg)
            if (isShowToast)
                ToastUtil.toast(errorMsg, thisActivity)
        }


            val refreshLayout = action.owner.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refreshLayout.setRefreshing(false)
    }
}
