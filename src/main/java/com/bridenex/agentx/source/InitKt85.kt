/*
 * Turns each parsed ResponseWrapper from an RxJava stream into UI reactions for one activity.
 * Guest responses go to the re-login screen, status-true responses pass their data to function,
 * and the rest show the server message and call failFunction. Either callback runs only if commonX
 * still reports thisActivity as the current activity, and all three paths end by stopping refresh
 * and progress UI.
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

class InitKt85<T>(private val thisActivity: MagicBaseActivity,private val function: (T) -> Unit,
                  private val failFunction: () -> Unit) :
    Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>) {
        // A guest response opens the re-login screen. The refresh and progress cleanup below is
        // reached too.
        if (response.`is_guest`) {
            // The toast appears only for this exact message; other guest responses skip it.
            if (response.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(response.message)
                    show()
                }
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only non-home activities are finished; HomeActivity remains in the back stack
            // beneath re-login.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (response.status) {
            // Null data is logged but still passed on, since the cast to T is unchecked after
            // erasure.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            if (commonX.getCurrentActivity() == thisActivity) {
                function.invoke(response.data as T)
            }
        } else {
            // The message toast shows even when thisActivity is no longer in front, unlike
            // failFunction below.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(response.message)
                show()
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction.invoke()
            }
        }
        // Runs after the guest or either status branch, stopping the refresh spinner and progress
        // dialog.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // ProgressView is dismissed through a static call, independent of which activity opened
        // it.
        ProgressView.dismissProgress()
    }
}
