/*
 * Success callback for the cancel-authorization response. It handles three cases in turn: a guest
 * response, a successful status and a failed status. The last two end with the same cleanup as
 * CancelAuthError.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CancelAuthSuccess<T>(private val activity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val owner: CancelAuthPositiveClick) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // A guest response records this screen as the login return point and opens the re-login
        // screen with action "logout". It closes this screen unless it is HomeActivity, then
        // returns early without the cleanup below.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
            return
        }
        // A null data field is only logged. The toast and refresh run only if this screen is still
        // in front.
        if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()
                com.example.lib_base.util.ToastUtil.toast(owner.activity.getString(R.string.cancel_auth_ok), owner.activity)
                owner.activity.refresh()
            }
        } else {
            // The failure toast is skipped during a SuperSearchActivity search or when no_toast is
            // set. Skipping it always clears no_toast, so the flag mutes only one response.
            if (!(activity is SuperSearchActivity && state.isSearch) && !activity.no_toast)
                ToastUtil.toast(t.message, activity)
            else activity.no_toast = false
            if (commonX.currentActivity == activity) {
            }
        }
        // This cleanup runs for both status outcomes.
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
