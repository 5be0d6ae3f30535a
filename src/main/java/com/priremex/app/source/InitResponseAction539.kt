/*
 * Dispatches a ResponseWrapper to the activity's callbacks as an RxJava Action1. A guest response
 * sends the user to YuFaDanReLoginActivity; otherwise status picks function with the data or
 * failFunction, each run only while thisActivity is still the current activity, so a result
 * arriving after the user has moved on is dropped. Every path ends by posting ActionStopRefresh
 * and clearing the swipe refresh indicator.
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

class InitResponseAction539<T> (
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T) -> Unit,
    val isShowToast: Boolean,
    val failFunction:  () -> Unit
):
    Action1<ResponseWrapper<out T>> {
    override fun call(response : ResponseWrapper<out T>) {
        // A guest response redirects to re-login: neither callback runs, but refresh is stopped.
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)

            // Recorded in shared commonX state before the re-login screen starts, so code reading
            // loginForwardActivity sees this activity.
            commonX.loginForwardActivity = thisActivity
            // Anko passes the pair as an intent extra, so the new activity receives action =
            // "logout".
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open behind the re-login screen; any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (response.status) {
                // Null data on a successful response is only logged here, and function still gets
                // it.
                if (response.data == null) {
                    NLog.e("okhttp:data is null")
                }

                // 请求成功
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) {
                            // 隐藏无数据界面
                            thisActivity.hideErrorPage()
                        }
                    }

                    function(response.data as T)
                }
            } else {
                // 请求失败
                if (isShowToast) {
                    ToastUtil.toast(response.message, thisActivity)
                }

                // 失败处理
                if (commonX.getCurrentActivity() == thisActivity) {
                    // Unlike the toast above, this is skipped once the user has left thisActivity.
                    failFunction()
                }
            }
        }

        // 取消刷新
        MagicBus.post(ActionStopRefresh())

        // The as? cast gives null when refreshLayout_app is absent or of another type, and the
        // next line then does nothing.
        var mSwipeRefreshLayout: SwipeRefreshLayout? =
            thisActivity.findViewById<View>(R.id.refreshLayout_app) as? SwipeRefreshLayout
        mSwipeRefreshLayout?.isRefreshing = false
    }
}
