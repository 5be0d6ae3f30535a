/*
 * Handles a parsed response wrapper. A guest response sends the user to YuFaDanReLoginActivity
 * with action logout. A successful response passes data to function, and a failed one toasts the
 * server message and calls failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity. Every outcome ends by posting ActionStopRefresh, clearing
 * refresh_layout and dismissing progress.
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

/**
 * 接收请求结果，进行统一处理的Action
 */
class ResponseRetryAction<T>(private val thisActivity: MagicBaseActivity,
                             val function: ((target: T) -> Unit),
                             private val failFunction: (() -> Unit)
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response runs neither callback, but the cleanup at the end still runs.
        if(wrapper.is_guest){
            // Only this exact message gets a toast; other guest responses go to re-login without
            // one.
            if(wrapper.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            // Stores the calling activity in commonX before the re-login screen starts.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Every screen except HomeActivity is finished after re-login is launched.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == thisActivity) {
                // A null data on success is only logged above and is passed on.
                function(wrapper.data as T)
            }
        } else {
            // The server message is shown even if the page has changed; only failFunction is gated
            // on the current activity.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wrapper.message)
                show()
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // Runs for all three outcomes, including after finish() in the guest branch.
        MagicBus.post(ActionStopRefresh())
        // 停止刷新动画
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
