/*
 * Routes a parsed server response: a guest response forces re-login, a successful one passes data
 * to function and a failed one triggers failFunction, both callbacks only while thisActivity is
 * current. Every branch ends by posting ActionStopRefresh and stopping the spinner.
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

class ResponseDispatcher<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The refresh stop at the end runs for guests too.
        if (t.is_guest()) {
            ToastUtil.toast(t.message, thisActivity)
            // Stores this activity in the shared commonX.loginForwardActivity before the re-login
            // screen opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (t.status) {
            if (t.data == null) {
                // A null payload is only logged here, not rejected.
                NLog.e("okhttp:data is null")
            }
            // Skips the success work when the user has already moved to another activity.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function(t.data as T)
            }
        } else {
            if (isShowToast)
                ToastUtil.toast(t.message, thisActivity)
            // The toast appears even when this activity is no longer current, but failFunction
            // does not run then.
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
