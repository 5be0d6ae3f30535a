/*
 * Sends a wrapped server reply for one activity down one of three paths: guest to re-login, status
 * true to function, anything else to an optional toast and failFunction. Both callbacks run only
 * while that activity is still current. Every path ends by stopping the refresh.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 成功结果处理
 */
class ResponseResultSubscriber<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        when {
            // is_guest is checked before status, so a guest reply goes to login even when status
            // is true.
            wrapper.is_guest -> {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                // 跳转登录界面
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open under the login screen, and any other activity is
                // finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            }
            wrapper.status ->  {
                if(wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage && isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    // The unchecked cast passes data on as T, null included, since a missing data
                    // value is only logged.
                    function(wrapper.data as T)
                }
            }
            else ->  {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Posted after every branch, the guest one included.
        MagicBus.post(ActionStopRefresh())
        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        if(refresh_layout != null) {
            refresh_layout.isRefreshing = false
        }
    }
}
