/*
 * Handles a failed user-profile request. It posts ActionHttpError on MagicBus and stops the
 * swipe-refresh spinner. Unless the failure is the stale-screen marker, it logs the message and
 * toasts it when isShowToast is set. The progress dialog is not touched here.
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

class UserProfileErrorAction<T>(private val activity: MagicBaseActivity,
                                private val isNeedHideErrorPage: Boolean,
                                private val isShowToast: Boolean
) : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        MagicBus.post(ActionHttpError())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (throwable.message != "当前界面已改变") {
            val msg =
                if (throwable.message == null)
                    activity.getString(R.string.net_error) else
                    throwable.message!!
            Log.e("11111111", msg)
            if (isShowToast) {
                ToastUtil.toast(msg, activity)
            }
        }
    }
}
