/*
 * Routes a response wrapper for one activity. Guest responses force a logout to the re-login
 * screen, successful ones reach the success callback, and failed ones show the server message when
 * toasts are enabled and then reach the fail callback. Callbacks fire only if the activity is
 * still current. It ends by posting a stop-refresh event and clearing the activity's own
 * swipe-refresh spinner, leaving the home screen's spinner alone.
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

class GuestAwareResponseCopyAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // A guest response opens the re-login screen; neither callback runs, but the refresh
        // state below is reset.
        if (responseWrapper.is_guest()) {
            // The guest toast ignores isShowToast and always shows the server message.
            ToastUtil.toast((responseWrapper as ResponseWrapper<Any>).message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (responseWrapper.status) {
            // Null data on success is only logged; the success callback below gets it as is.
            if (responseWrapper.data == null) {
               NLog.e("okhttp:data is null")
            }
            // If another activity is now current, the success data is dropped and no error page is
            // hidden.
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(responseWrapper.data as T)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast((responseWrapper as ResponseWrapper<Any>).message, thisActivity)

            }
            // The current activity is checked after the toast, so a toast may still appear for a
            // screen the user has left.
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.activity_swipe_refresh)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
