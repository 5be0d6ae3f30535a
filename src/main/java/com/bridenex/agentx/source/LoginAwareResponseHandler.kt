/*
 * Routes a parsed response like the other response handlers, with two differences: failFunction
 * receives the wrapper, and the failure toast can be held back. Guests go to the relogin screen,
 * and successes pass data to function only while the activity is current. Failures toast the
 * message and call failFunction under the same current-activity check. Every path ends by
 * dismissing the progress dialog, posting a stop-refresh event and stopping one swipe spinner.
 */
package com.bridenex.agentx.source

import android.view.View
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class LoginAwareResponseHandler<T>(
private val activity: BaseActivity,
private val function: (t: T?)->Unit,
private val failFunction: (wrapper: ResponseWrapper<out T>?)->Unit) : Action1<ResponseWrapper<out T>>{
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // wrapper must be non-null. The guest path goes on to the cleanup at the end, so progress
        // and refresh are stopped for it too.
        if (wrapper!!.is_guest) {
            //未登录或账号被重复登录
            if (wrapper.message == "此账号已在其他设备登录") {
                val msg = wrapper.message
                Toast.makeText(activity,
                    null,
                    Toast.LENGTH_SHORT).let { toast ->
                    toast.setText(msg)
                    toast.show()
                }
            }
            //前往重新登录
            commonX.setLoginForwardActivity(activity as MagicBaseActivity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity is HomeActivity) {
            } else {
                activity.finish()
            }
        } else if (wrapper.status) {
            //携带values
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            //仅当前界面处理回调
            if (commonX.currentActivity == activity) {
                function(wrapper.data)
            }

        } else {
            //搜索中或设置了no_toast时不提示
            if (activity is SuperSearchActivity && activity.isSearch
                    || activity.no_toast) {
                // no_toast acts as a one-shot flag that is cleared whenever this branch runs. For
                // example, once it is set to true, the next failure is silent and the one after it
                // is toasted.
                activity.no_toast = false
            } else {
                val msg = wrapper.message
                Toast.makeText(activity,
                    null,
                    Toast.LENGTH_SHORT).let { toast ->
                    toast.setText(msg)
                    toast.show()
                }

            }
            //普通情况
            if (commonX.currentActivity == activity) {
                // The wrapper is passed through, unlike the no-argument failFunction of
                // GuardedResponseHandler.
                failFunction(wrapper)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        activity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }
}
