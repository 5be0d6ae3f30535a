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

class ResponseAction<T>(private val activity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {//用于api数据处理
        // A guest response opens re-login with action "logout", and loginForwardActivity records
        // the screen to return to. HomeActivity stays open while any other screen finishes.
        if (it.is_guest()) {
            if (it.message == "此账号已在其他设备登录") {
               activity.toast( it.message!!)
            }
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(activity !is HomeActivity){
                activity.finish()
            }
            // Returning early skips the spinner and progress cleanup at the end.
            return
        } else if (it.status) {
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data.toString())
            // The result reaches the callback only if this screen is still in front; otherwise it
            // is dropped silently.
            if (commonX.currentActivity == activity) {
                function.invoke(it.data!!)
            }
        } else {
            activity.toast(it.message)
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // This cleanup runs after both the success and the failure branch.
        MagicBus.post(ActionStopRefresh())
        val r = activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        r?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
