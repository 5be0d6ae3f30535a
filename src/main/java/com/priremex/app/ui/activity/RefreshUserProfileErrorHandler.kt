/*
 * Error callback for Rx requests: posts ActionHttpError on MagicBus, stops the swipe_refresh
 * spinner if that view exists, then logs and optionally toasts the error message.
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

class RefreshUserProfileErrorHandler<T>(private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val isShowToast: Boolean):Action1<Throwable>{
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        val swipe_refresh = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipe_refresh?.isRefreshing = false

        // SelfBuyActivityCheckAction throws this message when the user has left the screen, so
        // such errors are neither logged nor toasted.
        if(t.message  == "当前界面已改变"){

        }else{
            var strMsg = t.message ?: activity.getString(R.string.net_error)
            Log.e("11111111",strMsg)
            if(isShowToast)
            ToastUtil.toast(strMsg, activity)
        }
    }
}
