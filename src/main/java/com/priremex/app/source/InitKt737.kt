/*
 * Sorts one ResponseWrapper into a guest, success or failure path. A guest response shows its
 * message, records the activity with commonX.setLoginForwardActivity and opens
 * YuFaDanReLoginActivity with action "logout". Success calls function with the payload, and
 * failure calls failFunction, but each runs only while this activity is commonX.currentActivity.
 * Every path then posts ActionStopRefresh, clears the refresh_layout spinner and dismisses the
 * progress dialog.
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

class InitKt737<T>(
        private val activity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val failFunction: () ->  Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        // Guest responses also reach the refresh indicator and progress dialog reset below.
        if (it.is_guest()) {
            ToastUtil.toast(it.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // A HomeActivity stays open; any other activity is closed after the re-login screen is
            // started.
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else if (it.status) {
            // A null payload is only logged and is not treated as a failure, so function still
            // receives it.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has moved to another screen, the callbacks are skipped, but the cleanup
            // at the end still runs.
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                function(it.data as T)
            }
        } else {
            ToastUtil.toast(it.message, activity)
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // The safe cast on the next line leaves a layout alone if it has no SwipeRefreshLayout at
        // refresh_layout.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}
