/*
 * Handles a parsed server response for an activity in one of three ways, then always runs the same
 * cleanup. A guest response sends the user to re-login. A successful status passes the data to
 * function. Any other status shows the server message and calls failFunction. Both callbacks run
 * only while thisActivity is still the current activity, so a late response cannot update a screen
 * the user has left.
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

class InitKt338<T>(private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response redirects to re-login, so neither callback runs; the refresh and
        // progress cleanup below still runs.
        if (wrapper.is_guest()) {
            // Only this exact server message is shown as a toast; any other guest message
            // redirects without a toast.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // The calling activity is recorded before the re-login screen opens. HomeActivity
            // stays on the back stack; every other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // Null data is only logged here and is still handed to function, so function must
            // accept a null even though its parameter type is T.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity)
                function.invoke(wrapper.data as T)
        } else {
            // The server message is shown even when the activity is no longer current; only
            // failFunction is gated.
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == thisActivity)
                failFunction.invoke()
        }
        // Cleanup clears refresh and progress UI whatever the branch. The view lookup uses a safe
        // cast, so screens without that SwipeRefreshLayout are skipped.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }


}
