/*
 * Success callback for a request on a BaseActivity, run with each ResponseWrapper. A guest
 * response sends the user to YuFaDanReLoginActivity. Otherwise status chooses function, which gets
 * the data, or failFunction, which gets the whole wrapper, and each runs only while thisActivity
 * is still commonX.currentActivity. Whichever branch is taken, the progress dialog, the
 * ActionStopRefresh broadcast and the refresh spinner are handled at the end.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Response handler: guests are sent to re-login, otherwise the result goes to function or failFunction.
class InitKt339<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The activity is recorded in commonX before the re-login screen is launched.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open beneath the re-login screen, and every other activity is
            // closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // A response that arrives after the user has left thisActivity is dropped here,
                // and function is not called.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function.invoke(wrapper.data)
                }
            } else {
                // No toast while searching in SuperSearchActivity or when suppressed once via no_toast
                if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                    // no_toast suppresses a single toast. It is reset here, so the next failure
                    // shows its toast again.
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    failFunction.invoke(wrapper)
                }
            }
        }
        // The cleanup runs after both branches, the guest one included.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
