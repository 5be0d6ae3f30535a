/*
 * Routes each server reply by its flags, checked in order: is_guest, then status. A guest reply
 * shows the message, stores this activity in commonX.loginForwardActivity and opens the relogin
 * screen. A successful reply goes to function and a failed one to failFunction, but only while
 * this activity is still current.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * rxjava send里面的回调
 */
internal class InitResponseAction497<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: ((data: T?) -> Unit),
    private val failFunction: (resp: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(resp: ResponseWrapper<T>) {
        // Guest responses open the relogin screen, skipping both callbacks but not the dialog and
        // refresh cleanup at the end.
        if (resp.is_guest) {
            ToastUtil.toast(resp.message, thisActivity)
            //游客:统一弹出登录页面
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open; any other page is finished so the relogin screen replaces
            // it.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (resp.status) {//正常返回
            // A null payload is only logged; function still receives null.
            if (resp.data == null) {
                NLog.e("okhttp:data is null")
            }

            // If the user has left this page, the callback is skipped so it never updates a screen
            // that is not showing.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(resp.data)
            }
        } else { //错误
            //错误提醒
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false//搜索页面或设置了no_toast时不弹出异常toast,只弹过一次
            } else {

                ToastUtil.toast(resp.message, thisActivity)
            }

            // Uses the same current-page guard as the success branch; the toast above still
            // appears even after the page changed.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(resp)
            }
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())//通知所有页面刷新已经完成
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }


}
