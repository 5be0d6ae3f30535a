/*
 * Handles a parsed server response for one activity. A guest session sends the user to re-login,
 * success hands the data to block, and failure toasts the message and calls fail. Every branch
 * then ends the refresh by posting ActionStopRefresh and clearing the refresh_main spinner if the
 * layout has one.
 */
package com.priremex.app.source

import android.app.Activity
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

class InitKt713<T>(private val thisActivity: MagicBaseActivity,
                                 private val isNeedHideErrorPage: Boolean,
                                 private val block: (T) -> Unit,
                                 private val isShowToast: Boolean,
                                 private val fail: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // 需要重新登陆
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            //把登入后要去的上一个页面先保存在全局变量里面
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open beneath the login screen, and any other activity is
            // finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // hideErrorPage and block run only while this activity is still current, so a late
            // response leaves alone a screen the user has already left.
            if (commonX.currentActivity == thisActivity as Activity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                block(wrapper.data as T)
            }
        } else {
            //获取失败
            if (isShowToast) ToastUtil.toast(wrapper.message, thisActivity)

            // The toast depends only on isShowToast, but fail runs only while this activity is
            // still current.
            if (commonX.currentActivity == thisActivity as Activity)
                fail()
        }
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.refresh_main) as? SwipeRefreshLayout)?.let { refresh_main ->
            refresh_main.isRefreshing = false
        }
    }

}
