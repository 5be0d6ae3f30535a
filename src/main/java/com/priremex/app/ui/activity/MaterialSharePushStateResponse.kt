/*
 * Success action for the push-state request on a BaseActivity. Guest responses go to re-login.
 * Successful ones store the data in state.pushStateData while the screen is current. Failed ones
 * toast the server message unless suppressed. Outside the guest case, it then closes the progress
 * dialog, posts ActionStopRefresh and stops the layout_refresh spinner.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.PushStateData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialSharePushStateResponse<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // For a guest, the user is sent to re-login and this screen is remembered as the return
        // point. HomeActivity stays open. Returning here leaves the progress dialog open.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }

        if (t.status) {
            // Null data is only logged.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // State is updated only while this screen is still in front.
            if (commonX.currentActivity == thisActivity) {
                // isNeedHideErrorPage decides whether an error page left from an earlier failure
                // is hidden before state is updated.
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                // Null data sets pushStateData to null, which share() treats as not pushed.
                state.pushStateData = t.data as PushStateData?
            }

        } else {
            // The toast is suppressed on SuperSearchActivity during a search, or when no_toast is
            // set. no_toast is then cleared, so it silences one failure only.
            if (!(thisActivity is SuperSearchActivity && state.isSearch) && !thisActivity.no_toast) {
                ToastUtil.toast(t.message, thisActivity)
            } else {
                // A failure on SuperSearchActivity during a search also clears a no_toast that was
                // set, so a later failure after the search ends is toasted.
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
            }

        }

        // Success and failure both end here, closing the dialog and stopping every refresh
        // indicator.
        thisActivity.dismissProgressDialog()
        // These steps also run when the screen is no longer current, so the indicators stop even
        // when state was left unchanged.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.layout_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
