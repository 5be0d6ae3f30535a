/*
 * Routes each response wrapper by outcome. A guest response sends the user to the re-login screen,
 * a status-true response hands its data to function, and any other response shows its message as a
 * toast and runs failFunction. Every branch then posts ActionStopRefresh, stops the swipe_refresh
 * spinner when the layout has one, and dismisses the progress dialog.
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

class InitKt168 <T>(private val thisActivity: MagicBaseActivity,
                    private val isNeedHideErrorPage: Boolean,
                    private val function: (T) -> Unit,
                    private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {

        t.let {
            // A guest response also gets the stop-refresh event, spinner reset and progress
            // dialog dismissal below.
            if (it.is_guest) {
                ToastUtil.toast(it.message, thisActivity)
                // Stored in shared commonX state just before the re-login screen starts with
                // action "logout".
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open. Any other screen is finished, so it leaves the back
                // stack as re-login starts.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
            } else if (t.status) {
                // A null payload is only logged. The branch goes on and still hands it to function
                // through the unchecked cast.
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Both callbacks run only while this activity is commonX.currentActivity, so a
                // late response does not drive a screen the user has left. The cleanup at the end
                // runs either way.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(t.data as T)
                }
            } else {
                ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
            thisActivity.dismissProgressDialog()
        }
    }
}
