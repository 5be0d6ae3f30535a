package com.bridenex.agentx.source

import android.app.Activity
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

/**
 * Guest sessions go to re-login. Data reaches the function only while this screen is in front, and
 * loading indicators are cleared on every path, the guest one too.
 */
class InitAction102<T>(thisActivity: MagicBaseActivity,
                       function1: (T) -> Unit,
                       failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity = thisActivity
    private val function = function1
    private val failFunction = failFunction
    override fun call(t: ResponseWrapper<T>) {
        // Guest session: send the user to the login screen
        if (t.is_guest) {
            if (t.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                }.show()
            }
            val ac = thisActivity
            // This screen is recorded before the re-login screen starts, which is launched with
            // the action extra set to logout.
            commonX.loginForwardActivity = thisActivity
            ac.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open under the login screen; any other screen is finished.
            if (ac is HomeActivity) {
            } else {
                ac.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }

            NLog.e("okhttp_sucess", "已成功解析data——" + t.data.toString())
            // Data is delivered only while this screen is current; a null data is passed on as it is.
            if (commonX.currentActivity == thisActivity as Activity)
                function(t.data as T)
        } else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(t.message)
            }.show()

            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        // This runs after a guest response, success and a server-reported failure, even when the
        // screen has changed.
        MagicBus.post(ActionStopRefresh())
        (thisActivity
            .findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        ProgressView.dismissProgress()
    }
}
