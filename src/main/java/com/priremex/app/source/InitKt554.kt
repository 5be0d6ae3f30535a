/*
 * Response handler for MagicBaseActivity screens, with the same guest, success and failure
 * branches as InitKt548 but with the failure toast gated by isShowToast and a failFunction that
 * takes no arguments. It finishes by posting ActionStopRefresh and stopping the
 * runTaskRefreshLayout spinner; it does not touch any progress dialog.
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

class `InitKt554`<T>(private val thisActivity: MagicBaseActivity,
                     private val needHideErrorPage: Boolean,
                     private val function:T?.()->Unit,
                     private val isShowToast:Boolean,
                     private val failFunction: () ->Unit) : Action1<ResponseWrapper<T?>>{
    override fun call(t: ResponseWrapper<T?>) {
        if (t.is_guest()){
            ToastUtil.toast(t.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                // HomeActivity is kept; any other screen is finished after the login activity is
                // started.
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity){
                if (needHideErrorPage) {
                    // Runs only when needHideErrorPage is set, and before function, so the error
                    // page is hidden before function sees the data.
                    run { thisActivity.hideErrorPage() }
                }
                function(t.data)
            }
        }else{
            // With isShowToast false a failed response is silent, but failFunction below still
            // runs while the screen is current.
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                run { failFunction() }
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View?>(R.id.runTaskRefreshLayout)
                ?.let {
                    if (it is SwipeRefreshLayout) {
                        it.isRefreshing = false
                    }
                }
    }
}
