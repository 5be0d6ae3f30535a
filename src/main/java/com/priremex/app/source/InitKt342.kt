/*
 * Success callback for a request on a MagicBaseActivity. A guest response opens
 * YuFaDanReLoginActivity with action logout. Otherwise a true status passes the data to function,
 * and a false one toasts the server message and calls the no-argument failFunction. Both calls
 * happen only while thisActivity is commonX.currentActivity. After every branch it broadcasts
 * ActionStopRefresh, clears the refresh spinner and dismisses the progress dialog last.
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

// Response handler: guests are sent to re-login, otherwise the result goes to function or failFunction.
class InitKt342<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // commonX keeps this activity before the re-login screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only HomeActivity is kept; other activities finish, so they are not on the back
            // stack after re-login.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                // Null data is only logged; function below still gets it.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // A response for a screen the user has already left is discarded without calling
                // function.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function.invoke(wrapper.data as T)
                }
            } else {
                // This failure toast is always shown, since there is no no_toast or search
                // exception here.
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke()
                }
            }
        }
        // These steps run for every branch, the guest one included.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
        thisActivity.dismissProgressDialog()
    }
}
