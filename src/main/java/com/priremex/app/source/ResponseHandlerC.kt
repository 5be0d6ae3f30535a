/*
 * Routes a wrapped server response for one activity into a guest, success or failure branch. A
 * guest response shows its message, starts the re-login screen with a logout action, and finishes
 * the activity unless it is the home screen. Success and failure callbacks are called only when
 * this activity is still the one in commonX.currentActivity, so responses that land after a screen
 * change do nothing beyond cleanup. Each branch finishes by posting a stop-refresh event and
 * turning off this activity's swipe-to-refresh spinner.
 */
package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.view.View
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerC<T>(private val activity: MagicBaseActivity,
                          private val needHideErrorPage: Boolean,
                          private val function: (T) -> Unit,
                          private val showToast: Boolean,
                          private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) { //游客的话
            ToastUtil.toast(t.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
        } else {
            if (t.status) {
                if (t.data == null)
                    NLog.e("okhttp:data is null")
                if (commonX.currentActivity == activity) {
                    if (needHideErrorPage && needHideErrorPage)
                        activity.hideErrorPage()
                    // Missing data is logged but not stopped, so function may be called with null
                    // through this unchecked cast.
                    function(t.data as T)
                }
            } else {
                if (showToast)
                    ToastUtil.toast(t.message, activity)
                if (commonX.currentActivity == activity)
                    failFunction()
            }
        }

        MagicBus.post(ActionStopRefresh())
        // The safe cast returns null for a missing view or one of another type, leaving screens
        // without a spinner untouched.
        val swipeRefreshLayout = activity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.isRefreshing = false
    }

}
