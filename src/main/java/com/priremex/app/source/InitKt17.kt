/*
 * Routes response wrappers for BaseActivity screens. Guests go to re-login, and success passes the
 * possibly-null data to function. On failure, failFunction gets the whole wrapper so it can read
 * status or message. Callbacks run only while the activity is commonX.currentActivity. Each branch
 * ends by dismissing the progress dialog, posting ActionStopRefresh, and stopping the
 * swipe_refresh spinner, in that order.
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

class InitKt17 <T>(private val thisActivity: BaseActivity,
                   private val isNeedHideErrorPage: Boolean,
                   private val function: (T?) -> Unit,
                   private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        t.let {
            if (it.is_guest) {
                ToastUtil.toast(it.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // Only HomeActivity is left open after the logout redirect.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            } else if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    // function takes T?, so a null payload is passed as it is, with no cast.
                    function(t.data)
                }
            } else {
                // Example: a failed response on SuperSearchActivity while state.isSearch is true
                // shows no toast, clears no_toast, and still calls failFunction(t).
                if (
                        (thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                    // Clearing the flag makes the no_toast suppression last for a single response.
                    // The next failure shows a toast again unless the flag is set again.
                    thisActivity.no_toast = false
                } else
                    ToastUtil.toast(it.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction(t)
                }
            }
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }
}
