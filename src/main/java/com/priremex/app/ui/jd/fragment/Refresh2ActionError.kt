/*
 * Error action for requests owned by JbHomeTabOneFragmentReload. It broadcasts ActionHttpError,
 * clears the activity's refresh spinner and, unless the failure is the guard's abort, toasts the
 * error message.
 */
package com.priremex.app.ui.jd.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class Refresh2ActionError<T>(private val thisActivity: MagicBaseActivity,private val isNeedHideErrorPage: Boolean,private val isShowToast: Boolean,private val owner: JbHomeTabOneFragmentReload)
    : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Posted before the abort check, so MagicBus listeners hear about guard aborts as well as
        // real failures.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        //当前界面已改变，在Refresh2ActionGuard中设置
        if (throwable.message != "当前界面已改变") {
            // A throwable with no message falls back to the net_error string, so the log and the
            // toast never receive null.
            val message = throwable.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111",message)
            if (isShowToast) {
                ToastUtil.toast( message,thisActivity)
            }
        }
    }
}
