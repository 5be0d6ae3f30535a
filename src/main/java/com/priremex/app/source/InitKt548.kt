/*
 * Routes a parsed ResponseWrapper for a BaseActivity screen three ways: a guest response sends the
 * user to the login screen, a response with status true runs the success lambda with the data as
 * receiver, and any other runs the fail lambda after an optional toast. Both lambdas run only
 * while thisActivity is still commonX.currentActivity, so a late response does not touch a screen
 * that was left. Every branch then falls through to the same cleanup.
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

class `InitKt548`<T>(private val thisActivity: BaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val failFunction:ResponseWrapper<T?>.()->Unit) : Action1<ResponseWrapper<T?>>{
    override fun call(t: ResponseWrapper<T?>) {
        // A guest response opens the login screen with action "logout", and the dialog and
        // refresh cleanup at the bottom runs after it.
        if (t.is_guest()){
            ToastUtil.toast(t.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                // HomeActivity stays open under the login screen; any other screen is closed.
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                // A null payload is only logged; function is still called below with a null
                // receiver.
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity){
                if (needHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(t.data)
            }
        }else{
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                // A set no_toast flag suppresses exactly one toast and is cleared here, so the
                // next failure toasts again.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // A layout without runTaskRefreshLayout gives null, so this step is skipped; a view that
        // is not a SwipeRefreshLayout is left alone.
        thisActivity.findViewById<View>(R.id.runTaskRefreshLayout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }
    }
}
