/*
 * Handles a parsed ResponseWrapper for a BaseActivity the way InitAction296 does, except on
 * failure. There the toast depends on isShow and on per-activity suppression flags, and
 * failFunction receives the whole response. Guest responses redirect to YuFaDanReLoginActivity. A
 * true status passes data to function, and callbacks run only while thisActivity is
 * commonX.currentActivity. Every path ends by dismissing ProgressView, posting ActionStopRefresh
 * and stopping the recyler_task_day spinner.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitAction299<T> (private val thisActivity: BaseActivity, private val function: (t: T)->Unit, val isShow:Boolean, private  val failFunction:(res: ResponseWrapper<T>?)->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {

     // A guest response always opens YuFaDanReLoginActivity with action "logout"; no callback
     // runs, but the spinner cleanup does.
     if (t.is_guest) {
         // Only this exact message is toasted before the redirect.
         if(t.message=="此账号已在其他设备登录"){
             Toast.makeText(thisActivity, null, 0).apply {
                 setText(t.message)
                 show()
             }
         }

         commonX.loginForwardActivity=thisActivity
         thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
         if(thisActivity !is HomeActivity) {
             thisActivity.finish()
         }
             } else if (t.status) {
           // Null data is logged, but function still receives it, cast to T.
           if (t.data == null) {
                 NLog.e("okhttp:data is null")
             }
                 NLog.e(
             "okhttp_sucess",
                     "已成功解析data——" + t.data
             )
        if (commonX.currentActivity ==thisActivity) {
             function(t.data as T)
          }
             }else {
         // Since && binds tighter than ||, this reads as (SuperSearchActivity with isSearch) or
         // no_toast. Either case skips the toast and clears no_toast, so a no_toast set by the
         // activity silences just one failed response.
         if(thisActivity is SuperSearchActivity&&thisActivity.isSearch ||thisActivity.no_toast ){
             thisActivity.no_toast=false
         }else {
             // When no suppression applies, isShow false still hides the toast; failFunction below
             // runs either way.
             if (isShow) {
                 Toast.makeText(thisActivity, null, 0).apply {
                     setText(t.message)
                     show()
                 }
             }
         }
               if (commonX.currentActivity ==thisActivity) {
                   failFunction(t)
                }
            }
        // Runs after function or failFunction on both branches, and after the guest redirect.
        ProgressView.dismissProgress()
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        }
}
