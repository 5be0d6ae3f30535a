/*
 * Handles a ResponseWrapper for the given activity by checking its flags in a fixed order. A guest
 * response shows the server message, stores this activity for returning after login, opens the
 * re-login screen with action logout, and finishes this activity unless it is HomeActivity. A
 * successful status passes data to function; a failed one toasts when isShowToast is set and calls
 * failFunction. Both callbacks run only while this activity is still current.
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

class InitKt126<T>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: Function1<T?, Unit>, isShowToast: Boolean, failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    private val thisActivity: MagicBaseActivity = thisActivity
    private val isNeedHideErrorPage: Boolean = isNeedHideErrorPage
    private val function: Function1<T?, Unit> = function
    private val isShowToast: Boolean = isShowToast
    private val failFunction: () -> Unit = failFunction
    override //Normal
    fun call(baseBean: ResponseWrapper<out T>) {
        // is_guest is tested before status, so a guest response never reaches function or
        // failFunction, whatever its status value.
        if (baseBean.is_guest) {
            ToastUtil.toast(baseBean.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (baseBean.status) {
            // Null data is only logged here. function is still called with null, which its T?
            // parameter accepts.
            if (baseBean.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(baseBean.data)
            }
        } else {
            if (isShowToast)
                ToastUtil.toast(baseBean.message, thisActivity)
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction()
            }
            //当前页面检测
        }
        // Reached after both status outcomes and after a guest response.
        MagicBus.post(ActionStopRefresh())
        //刷新控件重置
        val view = thisActivity.findViewById<View>(R.id.swipe_refresh_widget)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }

    }
}
