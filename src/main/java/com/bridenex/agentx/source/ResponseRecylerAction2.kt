/*
 * Processes a ResponseWrapper from an RxJava request and routes it by state. A guest flag opens
 * the relogin screen with action=logout. A true status hands data to function, and anything else
 * toasts the message and calls failFunction. Both callbacks are gated on this activity still being
 * commonX.currentActivity. Cleanup of the refresh spinner and progress dialog follows on every
 * path.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class ResponseRecylerAction2<T> constructor(val thisActivity: MagicBaseActivity,val  function:(T)->Unit,val failFunction:()->Unit) :
    Action1<ResponseWrapper<T?>> {
    /**
     * t!! throws a NullPointerException on a null wrapper, and in that case no cleanup happens.
     */
    override fun call(t: ResponseWrapper<T?>?) {
        // Guest responses open the relogin screen, and then reach the refresh and progress cleanup
        // below.
        if(t!!.is_guest()){
            // The indented toast is the only statement under this if; recording the activity and
            // starting relogin happen whatever the message is.
            if(t!!.message=="此账号已在其他设备登录")
            thisActivity.toast(t!!.message)
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Finishing every activity except HomeActivity keeps the home screen below the relogin
            // screen.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if(t!!.status){
            // When data is null, function still receives null through the unchecked cast.
            if(t.data==null){
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+t.data)
            // Comparing with the current activity drops results meant for a screen the user has
            // left.
            if(commonX.currentActivity== thisActivity as Activity){
                function(t.data as T)
            }
        }else{
            thisActivity.toast(t.message)
            if(commonX.currentActivity== thisActivity as Activity){
                failFunction()
            }
        }
        // Runs after every branch, guest included, so spinners and dialogs never stay up after a
        // response.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
