/*
 * Handles a parsed ResponseWrapper for a MagicBaseActivity. Guest responses open
 * YuFaDanReLoginActivity with action logout, successful ones pass data to function, and failed
 * ones toast the server message and call failFunction with no argument. The callbacks run only
 * while thisActivity is still commonX.currentActivity. All branches then post ActionStopRefresh,
 * stop the recyler_task_day spinner and dismiss the progress view.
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

class TaskResponseAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (Any?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest takes priority over status, so neither callback runs for a guest response.
        if (wrapper.is_guest) {
            if (wrapper.message=="此账号已在其他设备登录"){
                thisActivity.toast(wrapper.message)
            }
            // HomeActivity is left open; any other activity is finished after the re-login screen
            // starts.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity!is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            if (commonX.currentActivity == thisActivity) {
                // Null data is logged above and passed on to the callback.
                function.invoke(wrapper.data)
            }
        } else {

            // Unlike SuccessResponseAction, this branch has no no_toast suppression, so the toast
            // shows even when the callback below is skipped.
            thisActivity.toast(wrapper.message)

            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke()
            }
        }

        // Cleanup runs on every branch after any callback; the as? cast makes the spinner line a
        // no-op if the view is missing or of another type.
        MagicBus.post(ActionStopRefresh())

        //在此获取控件
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()



    }
}
