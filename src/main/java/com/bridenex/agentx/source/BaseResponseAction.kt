/*
 * Turns a parsed API response into UI effects as an RxJava Action1: guest responses go to
 * re-login, a true status passes data to function, and any other status toasts the message and
 * passes the wrapper to failFunction. Either callback runs only while the given activity is still
 * commonX.currentActivity, so late replies for a screen the user has left are dropped.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class BaseResponseAction<T>(private val activity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>>{
    override fun call(it: ResponseWrapper<T>) {//用于api数据处理
        when {
            // Guest response opens re-login and records loginForwardActivity. HomeActivity stays
            // open, while other screens finish. The cleanup below still runs.
            it.is_guest() -> {
                // The toast appears only for this one exact message; other guest responses go to
                // re-login without it.
                if (it.message == "此账号已在其他设备登录") {
                    activity.toast( it.message!!)
                }
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if(activity !is HomeActivity){
                    activity.finish()
                }
            }
            it.status -> {
                // Null data is only logged, not rejected; function is still called with the null
                // cast to T.
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + it.data.toString())
                if (commonX.currentActivity == activity) {
                    function.invoke(it.data as T)
                }
            }
            else -> {
                // This reads as (SuperSearchActivity && isSearch) || no_toast. Either case
                // suppresses this toast and clears no_toast, so the flag silences only the next
                // failure.
                if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast){
                    activity.no_toast = false
                }else{
                    activity.toast(it.message)
                }
                if (commonX.currentActivity == activity) {
                    failFunction(it)
                }
            }
        }
        // Cleanup runs for the guest and both status outcomes.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // The safe cast gives null when the layout lacks this id or holds another view type, so
        // such screens are skipped.
        val r = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        r?.isRefreshing = false
    }
}
