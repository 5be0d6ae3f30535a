/*
 * Turns a parsed ResponseWrapper into one of three outcomes for a screen: a guest response opens
 * YuFaDanReLoginActivity with action logout, a status true response hands data to function, and
 * any other response toasts its message and calls failFunction. The callbacks run only while
 * commonX still reports thisActivity as the current activity, so a late response for a screen the
 * user has left changes nothing except the final refresh and progress cleanup.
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

class InitKt132<in T> (private val thisActivity: MagicBaseActivity,private val function:(T?) ->Unit,private val failFunction:() ->Unit):Action1<ResponseWrapper<@kotlin.UnsafeVariance T>>{
    override fun call(t: ResponseWrapper<@UnsafeVariance T>?) {
         // is_guest is tested before status, so a guest response with status true still redirects;
         // a null wrapper throws at t!! before any cleanup runs.
         if (t!!.is_guest){
            // Only this exact message text is toasted; other guest messages redirect without a
            // toast.
            if (t.message == "此账号已在其他设备登录") thisActivity.toast(t.message.toString())
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays under the re-login screen while other screens close. The refresh
            // and progress cleanup below still runs.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        }else if (t.status) {
            // Null data is only logged, and function is still called with null.
            if (t.data==null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.getCurrentActivity() == thisActivity) function(t.data)
        } else {
            thisActivity.toast(t.message.toString())
            if (commonX.getCurrentActivity() == thisActivity) failFunction()
        }
        // This cleanup runs after a guest response, success and failure.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
