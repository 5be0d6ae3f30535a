/*
 * Handles one parsed ResponseWrapper for a request made from thisActivity, and takes exactly one
 * of three branches: guest, status true, or failure. A guest result sends the user to
 * YuFaDanReLoginActivity. On success, non-null data goes to function; on failure, the server
 * message is shown and failFunction runs, and both callbacks fire only while
 * commonX.currentActivity is still thisActivity. Every branch then resets the loading indicators,
 * and InitKt312 handles the Throwable side with the same arguments.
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

class InitKt311<T : Any>(private val thisActivity: MagicBaseActivity,
                         private val function: (T) -> Unit,
                         private val failFunction: () -> Unit) : Action1<ResponseWrapper<T?>> {

    override fun call(result: ResponseWrapper<T?>) {
        // Session is no longer valid: send the user to log in again
        if (result.is_guest) {
            // Only this one message text gets a toast; any other guest response redirects without
            // one.
            if (result.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(result.message)
                    show()
                }
            }
            // Recorded in commonX before the relogin screen is launched with the extra action =
            // logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other calling activity is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (result.status) {
            // A true status with null data is only logged, and the safe call below then skips
            // function.
            if (result.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${result.data}")
            if (commonX.currentActivity == thisActivity)
                result.data?.let { function(it) }
        } else {
            // This toast shows even when the user has moved to another screen; only failFunction
            // is gated.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(result.message)
                show()
            }
            if (commonX.currentActivity == thisActivity)
                failFunction()
        }
        // Reached on guest, success and failure alike, after the callback.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
