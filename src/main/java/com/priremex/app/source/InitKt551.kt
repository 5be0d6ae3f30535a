/*
 * Same three-way handling of a ResponseWrapper as InitKt548: guest responses hand control to
 * YuFaDanReLoginActivity with action "logout", responses with status true pass data to function,
 * and others show a toast and call failFunction with the wrapper. The two lambdas are skipped once
 * commonX.currentActivity points at another screen.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `InitKt551`<T>(private val thisActivity: BaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val failFunction:ResponseWrapper<T?>.()->Unit) : Action1<ResponseWrapper<T?>>{
    override fun call(t: ResponseWrapper<T?>) {


        // Guest responses also get the cleanup, so the dialog and refresh indicator are stopped.
        if (t.is_guest()){
            ToastUtil.toast(t.message,thisActivity)
            // Recorded in commonX before the login activity is started and before this screen may
            // be finished.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                // Only screens other than HomeActivity are finished, so HomeActivity stays in the
                // back stack.
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity){
                if (needHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // function gets t.data even when it is null, right after the log line above.
                function(t.data)
            }
        }else{
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                // On the search screen while state.isSearch() is true the toast is dropped; either
                // way no_toast is reset to false.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        // This cleanup runs after success, failure and a guest response.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }


    }
}
