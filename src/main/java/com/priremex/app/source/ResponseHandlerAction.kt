/*
 * Handles each response wrapper for one activity in one of three ways: a guest response sends the
 * user to the re-login screen, a successful one feeds the success callback, and any other one
 * reports failure. After any branch it posts ActionStopRefresh and stops the refresh spinner.
 */
package com.priremex.app.source

import android.app.Activity
import android.content.Context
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

class ResponseHandlerAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrap: ResponseWrapper<out T>) {
        // ActionStopRefresh is posted and the spinner reset on the guest path too.
        if (wrap.is_guest) {
            ToastUtil.toast(wrap.message, thisActivity as Context)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen; any other screen is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrap.status) {
            // Null data is only logged; the success callback still runs and receives null cast to
            // T.
            if (wrap.data == null) NLog.e("okhttp:data is null")
            // Callbacks run only while this activity is the current one, so a late response for a
            // screen already left is dropped.
            if (commonX.currentActivity == thisActivity as Activity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(wrap.data as T)
            }
        } else {
            // Unlike the callback below, the toast does not depend on which activity is current.
            if (isShowToast) {
                ToastUtil.toast(wrap.message, thisActivity as Context)
            }
            if (commonX.currentActivity == thisActivity as Activity) {
                failFunction.invoke()
            }
        }
        // The as? cast turns a missing srlRouteRefresh view into null, so screens without that
        // layout skip the reset.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.srlRouteRefresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }
}
