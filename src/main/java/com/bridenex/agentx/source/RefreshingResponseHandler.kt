/*
 * Routes a parsed response with the same steps as GuardedResponseHandler. Guests are sent to the
 * relogin screen with the logout action, and the activity is finished unless it is HomeActivity.
 * Successes pass data, possibly null, to function, and failures toast the server message and call
 * failFunction. Both callbacks fire only while this activity is still current. Each path then
 * posts a stop-refresh event, stops one swipe spinner and dismisses the progress dialog.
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

class RefreshingResponseHandler<T>(
private val activity: MagicBaseActivity,
private val function: (t: T?)->Unit,
private val failFunction: ()->Unit) : Action1<ResponseWrapper<out T>>{
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // wrapper must be non-null. The guest path goes on to the cleanup at the end.
        if (wrapper!!.is_guest) {
            //未登录或账号被重复登录
            if (wrapper.message == "此账号已在其他设备登录") {
                // The toast appears only for the duplicate-login message; other guest responses
                // still go to relogin.
                val msg = wrapper.message
                Toast.makeText(activity,
                    null,
                    Toast.LENGTH_SHORT).let { toast ->
                    toast.setText(msg)
                    toast.show()
                }
            }
            //前往重新登录
            commonX.setLoginForwardActivity(activity)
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
                // Null data on success is logged above and passed on to the callback.
                function(wrapper.data)
            }

        } else {
            // The failure toast shows whether or not the activity is current; only failFunction
            // waits on that check.
            val msg = wrapper.message
            Toast.makeText(activity,
                    null,
                    Toast.LENGTH_SHORT).let { toast ->
                toast.setText(msg)
                toast.show()
            }
            //普通情况
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // Cleanup follows all three branches, including the guest one that may have just finished
        // the activity.
        MagicBus.post(ActionStopRefresh())
        activity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
