/*
 * Handles a parsed response wrapper in one of three ways. A guest response sends the user to the
 * re-login screen. A true status passes the data to the success callback. Any other response may
 * show the message and then calls the failure callback. Both callbacks run only while the
 * requesting activity is still current. Each branch is followed by dismissing the progress view,
 * posting ActionStopRefresh and stopping the swipe-refresh spinner if that view is a
 * SwipeRefreshLayout.
 */
package com.bridenex.agentx.source

import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt350<T>(private val thisActivity: BaseActivity, private val function: (Any?) -> Unit, private val failFunction: (Any?) -> Unit) :
        Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response opens the login screen. The callbacks below are skipped, but the
        // cleanup still runs, including dismissing the progress view.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                toast(wrapper.message)
            }
            // The requesting activity is stored in the shared commonX state before the re-login
            // screen starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // A requesting HomeActivity stays open; any other activity is finished behind the
            // login screen.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (wrapper.status) {
            // A null data is only logged and still reaches the success callback.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == thisActivity)
                function(wrapper.data)
        } else {
            // A SuperSearchActivity that is searching, or an activity with no_toast set, gets no
            // toast; no_toast is cleared, so it suppresses only one failure message.
            if ((thisActivity is SuperSearchActivity && (thisActivity as SuperSearchActivity).isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else
                toast(wrapper.message)
            if (commonX.currentActivity == thisActivity)
                // failFunction receives the whole wrapper, not only its data.
                failFunction(wrapper)
        }
        // Cleanup runs after the callback on both success and failure, and after a guest response.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun toast(message: CharSequence?) {
        val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }

}
