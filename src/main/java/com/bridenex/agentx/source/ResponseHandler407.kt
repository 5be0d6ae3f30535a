/*
 * Handles a parsed response for the activity that sent the request, taking one of three branches.
 * Guest responses send the user to re-login, successful ones pass data to function, and failed
 * ones may toast the message and pass the wrapper to failFunction. Both callbacks run only while
 * that activity is still current, the same check the ActivityGuard classes make.
 */
package com.bridenex.agentx.source

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseHandler407<T>(
        private val thisActivity: BaseActivity,
        val function: (T) -> Unit,
        val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // A null wrapper throws here. Guest responses open re-login, and then the progress and
        // refresh cleanup at the end runs for them too.
        if (wrapper!!.is_guest) {
            // Only this exact message is toasted; other guest messages go to re-login without a
            // toast.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open behind the re-login screen, and any other activity is
            // closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // Null data is only logged; the call below still goes ahead.
            wrapper.data ?: NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.getCurrentActivity() == thisActivity) {
                function(wrapper.data as T)
            }
        } else {
            // The toast is skipped while a SuperSearchActivity is searching or when no_toast is
            // set, and clearing no_toast means it silences only one failure.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                thisActivity.toast(wrapper.message)
            }

            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction(wrapper)
            }
        }
        // This cleanup runs after guest, success and failure alike.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        val day_swiperefresh = (thisActivity).findOptional<SwipeRefreshLayout>(R.id.recyler_task_day)
        day_swiperefresh?.run {
            isRefreshing = false
        }
    }
}
