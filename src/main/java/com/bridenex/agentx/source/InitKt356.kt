/*
 * Handles a parsed ResponseWrapper for one activity. A guest response sends the user to re-login.
 * A successful response passes its data to function, and a failed one shows its message and calls
 * failFunction. Both callbacks run only while commonX.currentActivity is still thisActivity, so a
 * response that arrives after the user has left that screen leaves it untouched. Whatever the
 * branch, it then posts ActionStopRefresh, stops the recyler_task_day refresh layout and dismisses
 * the progress dialog.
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

class InitKt356<T>(private val thisActivity: MagicBaseActivity,
                   private val function: (T) -> Unit,
                   private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest responses skip both callbacks, but not the cleanup below; the user is sent to the
        // re-login screen instead.
        if (wrapper.is_guest) {   // 需要重新登录
            // The toast appears only for this exact message; any other guest response redirects
            // without one.
            if (wrapper.message == "此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; any other activity is finished after starting re-login, so it
            // is not left under the login screen.
            thisActivity.let {
                if (it !is HomeActivity) {
                    it.finish()
                }
            }
        } else {
            if (wrapper.status) {
                // Null data is only logged, not rejected; function below still receives it through
                // the unchecked cast to T.
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    @Suppress("UNCHECKED_CAST")
                    function(wrapper.data as T)
                }
            } else {
                thisActivity.toast(wrapper.message)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }
        // Runs after success, failure and guest responses, so the progress dialog and refresh
        // indicator stop either way.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
