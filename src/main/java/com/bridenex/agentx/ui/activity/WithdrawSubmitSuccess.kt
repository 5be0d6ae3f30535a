/*
 * Handles a withdraw reply that passed WithdrawSubmitGuard. A guest session goes to re-login.
 * Other replies show the server's message, reload the balance after a success, and finish by
 * stopping the refresh indicators and closing the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.R
import com.priremex.app.source.ResponseWrapper
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * The withdraw reply: a guest session opens re-login; otherwise the server's message is shown,
 * and after a withdrawal the balance is loaded again.
 */
internal class WithdrawSubmitSuccess(private val activity: MagicBaseActivity, private val owner: WithdrawSubmitClick) : Action1<ResponseWrapper<Any>> {
    override fun call(it: ResponseWrapper<Any>) {
        if (it.is_guest()) {
            if (it.message == "此账号已在其他设备登录") {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
            }
            // Recorded before the re-login screen starts, so that screen can send the user back
            // here.
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
            // Guest replies return here, so the bus post and progress cleanup below do not run for
            // them.
            return
        }
        // Shown for both true and false status.
        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
        // Reloads only on success while this screen is current; the cast requires the activity to
        // be a WithdrawActivity.
        if (it.status && commonX.currentActivity == activity) {
            (activity as WithdrawActivity).refresh()
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        // Reached by every non-guest reply, whatever its status.
        ProgressView.dismissProgress()
    }
}
