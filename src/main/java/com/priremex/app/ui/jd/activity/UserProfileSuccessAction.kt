/*
 * Handles a user-profile response. A guest result toasts the message, opens the re-login screen
 * with action "logout", finishes the activity unless it is HomeActivity, and returns. A successful
 * result with data, on a still-current activity, hides the error page if asked and stores the
 * profile in the shared state. A failure toasts the message when isShowToast is set. Every
 * non-guest path ends by posting ActionStopRefresh and stopping the swipe refresh.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class UserProfileSuccessAction<T>(private val activity: MagicBaseActivity,
                                  private val isNeedHideErrorPage: Boolean,
                                  private val isShowToast: Boolean
) : Action1<ResponseWrapper<T>> {



    override fun call(httpResult: ResponseWrapper<T>) {
        // Guest results are toasted even when isShowToast is false.
        if (httpResult.is_guest()){
            ToastUtil.toast(httpResult.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity){
                activity.finish()
            }
            // This early return also skips the ActionStopRefresh post below.
            return
        }

        if (httpResult.status) {

            if (httpResult.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            // A response for an activity that is no longer in front leaves the shared profile
            // untouched.
            if (commonX.currentActivity == activity && httpResult.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                    // When status is true, data must be a UserProfileData. The null case is only
                    // logged above and keeps the stored profile.
                    state.userProfileData = httpResult.data!! as UserProfileData
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(httpResult.message, activity)
            }
            if (commonX.currentActivity == activity) {
            }
        }
        // Unlike the self-buy handler, this handler dismisses no progress dialog.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
