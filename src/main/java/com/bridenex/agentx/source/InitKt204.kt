/*
 * Processes a parsed server response for its activity. A guest flag triggers logout through the
 * re-login screen, a true status passes the data to the success callback, and a false status
 * toasts the server message and calls the failure callback. Either callback runs only if this
 * activity is still recorded as current, so late responses after navigation are dropped. Every
 * path then posts a stop-refresh event, clears the swipe spinner and dismisses the progress
 * dialog.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt204<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The guest check comes first, so neither callback runs for a guest response, whatever its
        // status.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录")
                // The toast is created with null text and then filled by setText; only this exact
                // message gets one.
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message);show() }
            // The activity that started the re-login flow is recorded here, before the new screen
            // is launched.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // Any activity other than HomeActivity is finished, so back does not return to it.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (wrapper.status) {
                // Null data is logged but not rejected; the unchecked cast passes it on to the
                // callback.
                if (wrapper.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                //=====如果当前页面未更改，才继续执行
                if (commonX.currentActivity == thisActivity) function(wrapper.data as T)
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply { setText(wrapper.message);show() }
                //=====如果当前页面未更改，才继续执行
                if (commonX.currentActivity == thisActivity) failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
        ProgressView.dismissProgress()
    }

}
