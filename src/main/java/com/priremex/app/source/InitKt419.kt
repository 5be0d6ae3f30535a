/*
 * Handles a successful ResponseWrapper like InitKt416, but an isShowToast flag decides whether a
 * failed response's message is toasted, and no progress dialog is dismissed. Guest responses
 * always toast and open the login screen. The function and failFunction callbacks run only while
 * thisActivity is still current.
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
class InitKt419<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(responseJson: ResponseWrapper<out T>) {
        // Guest responses open the login screen with action "logout" and then reach the refresh
        // cleanup at the end.
        if (responseJson.is_guest()) {
            ToastUtil.toast(responseJson.message, thisActivity)
            // Hands thisActivity to commonX before starting the login activity; only a
            // non-HomeActivity is finished afterwards.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }
        } else {
            if (responseJson.status) {
                // Null data is only logged and still reaches function as null through the
                // unchecked cast.
                if (responseJson.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // When the user has left this screen, the response is dropped without calling
                // function or hiding the error page.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage == true)
                        thisActivity.hideErrorPage()
                    function.invoke(responseJson.data as T)
                }
            } else {
                // Only this failure toast depends on isShowToast; the guest toast above ignores
                // the flag.
                if (isShowToast) {
                    ToastUtil.toast(responseJson.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)
                    failFunction.invoke()
            }
        }
        // Posts ActionStopRefresh, then clears refresh_layout's spinner if the activity has one of
        // that type.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
