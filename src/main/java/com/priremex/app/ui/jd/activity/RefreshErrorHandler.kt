/*
 * Handles a failed request. It posts an ActionHttpError on MagicBus and stops the swipe-refresh
 * spinner if the activity has one. Unless the failure is the stale-screen marker thrown by the
 * stale checks, it also logs the message and toasts it when isShowToast is set.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class RefreshErrorHandler(private val activity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val isShowToast: Boolean,
                          private val applyView: View,
                          private val owner: JdCommodityRefresh
) : Action1<Throwable> {


    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false


        // A failure thrown because this activity is no longer current is dropped with no log and
        // no toast.
        if (t.message != "当前界面已改变") {
            val msg =
                if (t.message == null)
                    activity.getString(R.string.net_error) else
                    t.message!!
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, activity)
            }
        }
    }
}
