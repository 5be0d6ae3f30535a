/*
 * Turns a server ResponseWrapper into screen updates for thisActivity. A guest response sends the
 * user to the relogin screen. A response with status true passes its data to function. Any other
 * response goes to failFunction, with an optional toast. The function and failFunction callbacks
 * run only while thisActivity is still the activity that commonX reports as current. After every
 * outcome, the code posts ActionStopRefresh and stops the swipe refresh indicator, if the layout
 * has one.
 */
package com.priremex.app.source

import android.annotation.SuppressLint
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The activity is the one the request was made from; the later comparison against
 * commonX.currentActivity is by identity with this instance.
 */
class InitKt5<T : Any> (private val thisActivity: MagicBaseActivity,
                        private val isNeedHideErrorPage: Boolean,
                        private val function: (T) -> Unit,
                        private val isShowToast: Boolean,
                        private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    @SuppressLint("CheckResult")
    override fun call(it: ResponseWrapper<T>?) {
        // A null emission throws NullPointerException here instead of being treated as a failure.
        val wrapper = it!!
        // is_guest is checked before status, so a guest response with status true never reaches
        // function.
        if (wrapper.`is_guest`) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The calling activity is recorded with commonX before the relogin screen starts with
            // the extra action set to logout.
            commonX.setLoginForwardActivity(thisActivity)
           AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the relogin screen; any other activity is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has moved on to another screen, the response is dropped and neither the
            // error page nor function is touched.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Skipped when status is true but data is null; the log line above records that
                // case first.
                wrapper.data?.let { function(it) }
            }
        } else {
            //错误提示
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // The toast above appears even when the activity is no longer current; only
            // failFunction is gated.
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Runs in every branch, the guest redirect included.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.let { it1 ->
            it1.isRefreshing = false
        }
    }
}
