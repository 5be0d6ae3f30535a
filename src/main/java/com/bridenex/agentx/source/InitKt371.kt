/*
 * Handles one parsed response for an RxJava subscription tied to an activity, taking one of three
 * branches. Guest sessions go to the re-login screen, successful responses pass their data to the
 * success callback, and other responses show their message and run the fail callback. Either
 * callback runs only while the owning activity is still the current one. After any branch, refresh
 * and progress UI are stopped.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt371<T>(private val thisActivity: MagicBaseActivity, val function:(T)->Unit, failFunction:()->Unit) : Action1<ResponseWrapper<T?>> {
    override fun call(t: ResponseWrapper<T?>?){
        // a guest session sends the user back to the login screen
        if(t!!.is_guest){
            if (t.message=="此账号已在其他设备登录") {
                thisActivity.toast(t.message)
            }
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open beneath the login screen; any other activity is closed.
            if(thisActivity!is HomeActivity)
                thisActivity.finish()
        } else if (t.status){
            if(t.data==null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            if(commonX.currentActivity==thisActivity)
                function(t.data as T)
        }

        else {
            thisActivity.toast(t.message)
            if(commonX.currentActivity==thisActivity)
                failFunction()
        }
        // Runs after every branch, so pull-to-refresh and the progress dialog stop even when no
        // callback fires.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()

    }
    private val failFunction=failFunction
}
