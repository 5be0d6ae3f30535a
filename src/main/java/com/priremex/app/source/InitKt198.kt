/*
 * Success handler for a MagicBaseActivity that splits a ResponseWrapper three ways: guests go to
 * the relogin screen, successful non-null data goes to function, and failures go to failFunction
 * with an optional toast. Both callbacks run only while the activity is commonX.currentActivity.
 * Every path ends by posting ActionStopRefresh and stopping the xrl_main spinner; unlike
 * InitKt195, it never dismisses a progress dialog.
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

class InitKt198<T : Any>(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (data: T) -> Unit, isShowToast: Boolean,//是否显示错误信息
                                                                                                              failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    private var thisActivity = thisActivity
    private val isNeedHideErrorPage = isNeedHideErrorPage
    private val function = function
    private val isShowToast = isShowToast
    private val failFunction = failFunction

    override fun call(t: ResponseWrapper<out T>) {

        // Guest responses toast regardless of isShowToast; neither callback runs, but refreshing
        // is stopped.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            thisActivity.apply {
                commonX.setLoginForwardActivity(thisActivity)
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // A HomeActivity is kept alive beneath the relogin screen.
                if (this !is HomeActivity) {
                    finish()
                }

            }


        } else if (t.status) {

            // Null data is logged and then skipped by the let below, so neither function nor
            // failFunction is called.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }

            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                t.data?.let { function(it) }
            }
        } else {
            // isShowToast governs only this failure toast, and it shows even when the activity is
            // no longer current.
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)

            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())

        thisActivity.findViewById<View>(R.id.xrl_main)?.let {
            (it as? SwipeRefreshLayout)?.run { isRefreshing = false }
        }
    }
}
