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

/**
 * Handles a parsed response. Guests go to re-login; otherwise function or failFunction runs only
 * if this screen is still current.
 */
class InitKt365<T>(private val thisActivity: MagicBaseActivity, private val function: (T) -> Unit, private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> { override fun call(it: ResponseWrapper<out T>) {
    // Session is no longer valid: send the user to the re-login screen
    if (it.is_guest()) {
        if (it.message == "此账号已在其他设备登录") {
            thisActivity.toast(it.message)
        }
        commonX.loginForwardActivity = thisActivity
        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
        // HomeActivity is kept open and any other screen is closed. The refresh and progress
        // cleanup below still runs.
        if (thisActivity !is HomeActivity) thisActivity.finish()
    } else if (it.status) {
        if (it.data == null) {
            NLog.e("okhttp:data is null")
        }
        NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
        if (commonX.currentActivity == thisActivity) {
            function(it.data as T)
        }
    } else {
        thisActivity.toast(it.message)
        if (commonX.currentActivity == thisActivity) {
            failFunction()
        }
    }
    // Runs after success and failure, and for guest responses too.
    MagicBus.post(ActionStopRefresh())
    //停止刷新
    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    ProgressView.dismissProgress()
}
}
