/*
 * Handles a parsed ResponseWrapper arriving as an RxJava Action1. Guest responses go to the login
 * screen, successful ones pass their data to function, and failed ones call failFunction. Both
 * callbacks run only while thisActivity is still commonX.currentActivity. Every path then stops
 * the refresh indicators and dismisses the progress dialog.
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

class InitKt416<T>(private val thisActivity : MagicBaseActivity, private val isNeedHideErrorPage : Boolean, private val function : (T) -> Unit, private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        // The refresh and dialog cleanup at the end runs for guest responses too.
        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message, thisActivity)
            // Hands thisActivity to commonX before the login screen starts with extra
            // action=logout. HomeActivity stays open and any other activity finishes.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (responseWrapper.status) {
            if (responseWrapper.data == null) {
                // Null data is only logged, and function still receives null through the unchecked
                // cast below.
                NLog.e("okhttp:data is null")
            }
            // If the user has moved to another activity, neither callback runs, so no callback
            // touches a screen that is no longer current.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function.invoke(responseWrapper.data as T)
            }
        } else {
            // The failure message is toasted even when thisActivity is no longer current; only
            // failFunction is gated.
            ToastUtil.toast(responseWrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity)
                failFunction.invoke()
        }
        // Posts ActionStopRefresh on the bus, then clears the activity's own refresh_layout
        // spinner; the as? cast does nothing when that view is absent or not a SwipeRefreshLayout.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
