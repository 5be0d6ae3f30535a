/*
 * Routes a parsed ResponseWrapper back to the screen that sent the request. A guest response sends
 * the user to the re-login screen. A successful response hands its data to function. Any other
 * response toasts its message and runs failFunction. Both callbacks are skipped once another
 * activity is current. Every path then stops the refresh_layout spinner and the progress dialog,
 * while thrown errors go to an error action such as InitKt127.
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

class InitKt126<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        when{
            wrapper.is_guest->{
                // Only this exact message is toasted; other guest responses open the login screen
                // silently.
                if(wrapper.message=="此账号已在其他设备登录")thisActivity.toast(wrapper.message)
                commonX?.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays on the back stack; any other screen is closed.
                if(thisActivity !is HomeActivity)thisActivity.finish()
            }
            wrapper.status->{
                // Null data is only logged and still reaches function through the unchecked cast.
                if(wrapper.data==null)NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
                if (commonX.currentActivity == thisActivity){
                    function(wrapper.data as T)
                }
            }
            else->{
                thisActivity.toast(wrapper.message)
                // The toast above shows even on a stale screen; only failFunction is gated.
                if (commonX.currentActivity == thisActivity) failFunction()
            }
        }
        // Reached for success, failure and guest responses alike, so the spinner and progress
        // dialog are always cleared.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let{
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
