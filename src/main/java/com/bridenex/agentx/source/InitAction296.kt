/*
 * Handles a parsed ResponseWrapper for thisActivity in one of three ways. A guest response sends
 * the user to YuFaDanReLoginActivity. A true status passes data to function. Any other status
 * toasts the server message and calls failFunction. Both callbacks run only while thisActivity is
 * still commonX.currentActivity, so a response for a screen already left is dropped.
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

class InitAction296<T> (private val thisActivity: MagicBaseActivity, private val function: (t: T)->Unit,private  val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // A guest response always opens YuFaDanReLoginActivity with action "logout"; function and
        // failFunction do not run, but the spinner cleanup does.
        if (t.is_guest) {
            // Only this exact message is toasted; any other guest message opens the login screen
            // without a toast.
            if(t.message=="此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, 0).apply {
                    setText(t.message)
                    show()
                }
            }
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open; every other calling activity is finished after the login
            // screen is started.
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            }
    else if (t.status) {
             // Null data is only logged; function below still receives the null, cast to T.
             if (t.data == null) {
                 NLog.e("okhttp:data is null")
             }
             NLog.e(
            "okhttp_sucess",
                    "已成功解析data——" + t.data
            )
             if (commonX.currentActivity ==thisActivity) {
                 @Suppress("UNCHECKED_CAST")
                 function(t.data as T)
             }
         } else {
             // The toast shows even if thisActivity is no longer current; only failFunction is
             // gated on that check.
             Toast.makeText(thisActivity, null, 0).apply {
                 setText(t.message)
                 show()
             }
               if (commonX.currentActivity ==thisActivity) {
                    failFunction()
                }
            }
        // Runs after success and failure, and after the guest redirect above.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        // This cleanup posts ActionStopRefresh, where the error handlers post ActionHttpError.
        ProgressView.dismissProgress()
        }
}
