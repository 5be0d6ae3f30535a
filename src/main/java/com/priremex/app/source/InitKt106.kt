/*
 * Handles a ResponseWrapper in three cases. A guest flag sends the user to YuFaDanReLoginActivity
 * with a logout action, a true status passes data to function, and a false status may toast the
 * message and calls failFunction. Both callbacks are skipped when commonX.currentActivity is no
 * longer thisActivity, so a late response does not act on a page that has left the front.
 * Whichever case applies, ActionStopRefresh is posted on MagicBus at the end.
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

class InitKt106<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit?): Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response runs neither callback; the refresh spinner is still stopped below.
        if (wrapper.is_guest == true) { // 游客状态 自动跳转到登录界面
            ToastUtil.toast(wrapper.message, thisActivity)
            // The guest case records this page in commonX.loginForwardActivity before it opens the
            // login screen.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only a page other than HomeActivity is finished here.
            if (thisActivity !is HomeActivity) {
                thisActivity?.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }

            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // Null data is passed on to function here, after the log above.
                function.invoke(wrapper.data as T)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }

            // failFunction runs even when isShowToast is false, provided this page is still
            // current.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
