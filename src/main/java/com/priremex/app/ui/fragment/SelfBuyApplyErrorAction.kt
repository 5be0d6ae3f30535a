/*
 * Handles an error in the self-buy apply request. It posts ActionHttpError and stops the refresh
 * layout, then logs the message and toasts it if isShowToast is true. A null message falls back to
 * R.string.net_error.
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

class SelfBuyApplyErrorAction<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage : Boolean,
                                 private val isShowToast : Boolean,
                                 private val fragment: SuperSearchFragment) : Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
        // This message is the one SelfBuyCheckAction throws when the screen has changed, so that
        // abort is neither logged nor toasted.
        if (t.message != "当前界面已改变") {
            val message = t.message ?: thisActivity.getString(R.string.net_error)
            Log.e("11111111", message)
            if(isShowToast){
                ToastUtil.toast(message
                        , thisActivity)
            }
        }
    }

}
