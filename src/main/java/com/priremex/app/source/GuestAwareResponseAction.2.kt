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

/**
 * Handles a parsed ResponseWrapper. A guest response sends the user to re-login. Any other
 * response goes to the success or failure callback.
 */
class GuestAwareResponseAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        // A guest response stops here. The return skips the ActionStopRefresh post and the refresh
        // reset at the end.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen. Any other activity is closed.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else {
            if (t.status) {
                if (t.data == null) NLog.e("okhttp:data is null")
                // Callbacks run only while this activity is still the current one, so a late
                // response never touches a screen the user has left.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    function(t.data!!)
                }
            } else {
                // The failure toast is shown even when this activity is no longer current.
                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.home_SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
