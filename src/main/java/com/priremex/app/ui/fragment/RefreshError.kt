/*
 * Handles a failed refresh request. It posts an ActionHttpError on MagicBus and stops the home
 * swipe-refresh spinner. It then logs the message, or the net_error string when the message is
 * null, and toasts it when isShowToast is set. The toast and log are skipped when the message
 * equals the one SelfBuyGuard throws.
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

class RefreshError<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val load: RefreshLoad
) : Action1<Throwable> {

    override fun call(it: Throwable?) {
        it!!.run {
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.srl_home_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
            if (message != "当前界面已改变") {
                val msg = message ?: thisActivity.getString(R.string.net_error)
                Log.e("11111111", msg)
                if (isShowToast) ToastUtil.toast(msg, thisActivity)
            }
        }
    }

}
