/*
 * Dispatches a parsed ResponseWrapper in three ways. A guest response opens the re-login screen, a
 * successful one passes its data to function, and a failed one toasts its message and calls
 * failFunction. Both callbacks run only while this activity is current, so a late response does
 * not update a screen the user has left. Every path then stops refresh indicators and dismisses
 * the progress dialog.
 */
package com.bridenex.agentx.source

import android.widget.Toast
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
 * Unlike ActivityResponseAction, it has no search exemption, always toasts on failure and hands
 * function the data as T.
 */
class ResponseHandlerAction<T>(private val thisActivity: MagicBaseActivity,
                               private val function: (T) -> Unit,
                               private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // is_guest is checked before status, so a guest response never reaches either callback,
        // whatever its status.
        if (t.is_guest) {            //此账号已在其他设备上登录的情况
            if (t.message == "此账号已在其他设备登录")
                thisActivity.toast(t.message)
            // This runs for every guest response; only the toast above depends on the message
            // text.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open; any other activity is finished after the re-login screen
            // starts.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {   //status=true
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——"+t.data)
            if (commonX.getCurrentActivity() == thisActivity)
                // A null data is only logged above and is passed on.
                function.invoke(t.data as T)
        } else {
            // The toast shows even when the activity is no longer current; only the callback is
            // guarded.
            Toast.makeText(thisActivity, t.message, Toast.LENGTH_SHORT).show()
            if (commonX.getCurrentActivity() == thisActivity)
                failFunction.invoke()
        }
        // This cleanup follows the callbacks, so it runs after them on all three paths.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
