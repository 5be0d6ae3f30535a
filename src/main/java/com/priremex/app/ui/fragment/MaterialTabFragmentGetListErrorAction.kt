/*
 * Handles a failed list request. It posts ActionHttpError on the bus and stops the activity's
 * swipe-refresh spinner if one exists. Unless the error carries the screen-changed sentinel
 * message, it logs the message and, when isShowToast is set, shows it as a toast.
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

internal class MaterialTabFragmentGetListErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val fragment: MaterialTabFragment
) : Action1<Throwable> {
    override fun call(e: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // The sentinel is the message thrown by the load-more stream when a response arrives after
        // its screen left the front, so such errors stay silent. A null message falls back to
        // R.string.net_error.
        if (e.message != "当前界面已改变") {
            val errorMessage =
                e.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", errorMessage)
            if (isShowToast) {
                ToastUtil.toast(errorMessage, thisActivity)
            }
        }
    }


}
