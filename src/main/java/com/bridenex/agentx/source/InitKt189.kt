/*
 * Response handler like InitKt186, for a MagicBaseActivity and a no-argument failure callback.
 * Guest responses go to YuFaDanReLoginActivity, status-true responses pass data to function, and
 * status-false responses toast the message and call failFunction. Unlike InitKt186, every failure
 * shows a toast because there is no suppression flag. Cleanup targets the recyler_task_day view
 * and hides the progress dialog last instead of first.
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

internal class InitKt189<T> (
        private val thisActivity: MagicBaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        // Guest responses also get the refresh reset and progress dismissal below.
        if (responseWrapper.`is_guest`) {
            if (responseWrapper.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, responseWrapper.message, Toast.LENGTH_SHORT).show()
            }
            // The activity is recorded in shared commonX state before the re-login screen starts
            // with its action extra set to logout.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // Only HomeActivity stays open behind the re-login screen; every other activity is
            // finished.
            if (thisActivity is HomeActivity) {
            } else {
                thisActivity.finish()
            }
        } else {
            if (responseWrapper.status) {
                if (responseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + responseWrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // Success responses may carry no data here: a null payload is passed on,
                    // after the log above.
                    function(responseWrapper.data)
                }

            } else {
                Toast.makeText(thisActivity, responseWrapper.message, Toast.LENGTH_SHORT).show()
                // The callback is skipped once the user has navigated away, but the toast above
                // has already been shown.
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }

            }
        }

        MagicBus.post(ActionStopRefresh())
        // The safe cast means that without a SwipeRefreshLayout under this id, the reset is
        // skipped.
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout?
        swipeRefreshLayout?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
