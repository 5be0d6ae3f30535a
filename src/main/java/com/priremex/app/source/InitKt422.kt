/*
 * Handles a successful ResponseWrapper. Guest responses always toast and open the login screen,
 * successful ones feed data to function, and failed ones optionally toast before calling
 * failFunction. Both callbacks are gated on thisActivity still being commonX.currentActivity. The
 * progress dialog is never touched here.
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

@Suppress("UNCHECKED_CAST")
class InitKt422<T>(private val thisActivity : MagicBaseActivity, private val isNeedHideErrorPage : Boolean, private val function : (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // Guest responses reach the refresh cleanup at the end too, since it sits after the else
        // branch.
        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // Hands thisActivity to commonX, opens the login activity with action=logout, and
            // finishes the current activity unless it is HomeActivity.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }
        } else {
            if (responseWrapper.status) {
                // Null data is logged but not rejected, so function receives null through the
                // unchecked cast.
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // When the user has moved elsewhere, neither the error page nor function is
                // touched.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage == true)
                        thisActivity.hideErrorPage()
                    function.invoke(responseWrapper.data as T)
                }
            } else {
                // isShowToast affects only this failure toast, not the guest toast.
                if (isShowToast == true)
                    ToastUtil.toast(responseWrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity)
                    failFunction.invoke()
            }
        }
        // Posts ActionStopRefresh, then clears the spinner of refresh_layout when it is a
        // SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
