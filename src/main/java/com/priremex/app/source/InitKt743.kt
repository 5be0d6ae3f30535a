/*
 * Routes one ResponseWrapper by guest status and then by success. Guest responses always show a
 * toast, record the activity via commonX.setLoginForwardActivity, launch YuFaDanReLoginActivity
 * with action "logout", and close any activity other than a HomeActivity. A successful response
 * calls function with its data, and a failed one calls failFunction, but only when activity is
 * still commonX.currentActivity. Afterwards, ActionStopRefresh is posted and the refresh_layout
 * spinner is cleared in every case.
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

class InitKt743<T>(
        private val activity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean,
        private val failFunction: () ->  Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        // A guest response is toasted whatever isShowToast says, then reaches the refresh reset
        // below.
        if (it.is_guest()) {
            ToastUtil.toast(it.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            if (activity !is HomeActivity) {
                activity.finish()
            }
        }

        else if (it.status) {
            // A missing payload produces only a log line; the success path continues with it.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the screen has changed, the success callback is skipped, but the refresh reset
            // below still happens.
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                function(it.data as T)
            }
        } else {
            // When isShowToast is false, a failed response is silent, though failFunction is still
            // called for the current screen.
            if (isShowToast) {
                ToastUtil.toast(it.message, activity)
            }
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // The safe cast on the next line skips layouts with no SwipeRefreshLayout at
        // refresh_layout.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
