/*
 * Handles a successful ResponseWrapper for a MagicBaseActivity. Guest responses send the user to
 * the re-login screen, successful ones pass data to function, and failures toast and call
 * failFunction. Callbacks run only while the same activity is still current. Every path ends by
 * posting ActionStopRefresh and stopping the home refresh spinner.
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

class GuestAwareResponseAction2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {
            // The guest toast ignores isShowToast.
            ToastUtil.toast(t.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack, and any other screen closes.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (t.status) {
                // Null data is only logged, and function is still called with it.
                if (t.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    function(t.data as T)
                }
            } else {
                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                // On failure the toast does not depend on the activity check; only failFunction
                // does.
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.home_SwipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
