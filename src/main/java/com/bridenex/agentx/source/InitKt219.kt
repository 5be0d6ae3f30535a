/*
 * Handles a parsed response wrapper the same way as InitKt216, but stops the spinner on
 * recyler_task_day instead. Guest responses redirect to YuFaDanReLoginActivity with action=logout.
 * A true status hands data to function, and a false status toasts the message and calls
 * failFunction. Both callbacks require thisActivity to still be commonX.currentActivity.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt219<T>(val thisActivity: MagicBaseActivity, val function: (t: T?) -> Unit, val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (t?.is_guest() == true){
            // Only this exact message is toasted; other guest responses redirect with no toast.
            if (t?.message == "此账号已在其他设备登录") Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(t?.message)
                show()
            }
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // A HomeActivity stays open. Any other activity finishes once the login screen is
            // launched.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t?.status!!) {
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            // Null data is logged but still forwarded. The callback is skipped after the user
            // leaves this screen.
            if (commonX.currentActivity == thisActivity) function(t.data)
        } else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(t.message)
                show()
            }
            if (commonX.currentActivity == thisActivity) failFunction()
        }
        // Shared by all three branches, so the indicators stop on success, failure and re-login
        // alike.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
