/*
 * Routes a parsed ResponseWrapper into one of three branches: guest, successful status or failed
 * status. Success passes data to function, and failure toasts the server message and calls
 * failFunction; each callback runs only while thisActivity is still commonX.currentActivity. After
 * any branch it posts ActionStopRefresh, stops the recyler_task_day SwipeRefreshLayout if present,
 * and dismisses the progress dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt78<T>(private val thisActivity: MagicBaseActivity, private val function:( T)->Unit, private val failFunction:()->Unit) :
        Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // Guest responses go to re-login with action=logout. HomeActivity stays alive while any
        // other screen is finished, and the cleanup at the end still runs.
        if(it.is_guest()){
            if(it.message=="此账号已在其他设备登录"){
                // Only the logged-in-elsewhere message is toasted; other guest messages switch
                // screens without one.
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
            }
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout" )
            if(thisActivity !is HomeActivity)thisActivity.finish()
        }
        else if (it.status) {
            if (it.data == null) {
                // A null payload is only logged here and is passed on below.
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            // A result that arrives after the user has left this screen is dropped without calling
            // function.
            if (commonX.currentActivity == thisActivity) {
                // The cast to T is unchecked, so a wrong payload type fails only where function
                // uses it.
                function(it.data as T)
            }
        } else {
            // Unlike failFunction, this toast appears whichever screen is current.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
