/*
 * Success handler for a ResponseWrapper in an Rx chain. Guests go to YuFaDanReLoginActivity with
 * action=logout. A true status passes data to function, and a false one toasts the server message
 * and calls failFunction. Both callbacks run only while thisActivity is still
 * commonX.currentActivity, so a response arriving after navigation updates nothing on screen. In
 * every case it then posts ActionStopRefresh, stops the SwipeRefreshLayout and dismisses progress.
 */
package com.bridenex.agentx.source

import android.app.Activity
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

class InitKt147<T>(
    private val thisActivity: MagicBaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(value: ResponseWrapper<T>) {

        if (value.is_guest) {//是游客就重新跳去登陆
            // Only this exact message is toasted; other guest responses navigate without a toast.
            if (value.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(value.message);show()
                }
            }
            // The screen is stored in shared commonX state before the re-login screen is started.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept open; any other screen is finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (value.status) {
            // Null data is only logged; function still receives null when the screen check passes.
            if (value.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + value.data)
            if (commonX.currentActivity == (thisActivity as Activity)) {
                function(value.data)
            }
        } else {
            // The toast is shown even when the screen check below fails and failFunction is
            // skipped.
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(value.message);show()
            }
            if (commonX.currentActivity == (thisActivity as Activity)) {
                failFunction()
            }
        }
        // Runs for both status outcomes, and for guests too.
        MagicBus.post(ActionStopRefresh())
        //结束刷新
        thisActivity.findViewById<View>(R.id.recycler_product_detail_sns)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        ProgressView.dismissProgress()

    }
}
