package com.bridenex.agentx.source

import android.app.Activity
import android.content.Context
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a parsed ResponseWrapper: guests go to re-login, otherwise the data or the failure goes
 * to the callbacks.
 */
class ResponseAction<T>(
        private val thisActivity: BaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        // Guest responses open re-login and return before the progress and refresh cleanup below.
        if (it.is_guest) {
            if (it.message == "此账号已在其他设备登录") {
                thisActivity.toast(it.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack; any other screen is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        } else {
            if (it.status) {
                //成功
                if (it.data == null)
                    // Null data is only logged; function still receives null.
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                // Callbacks run only while this activity is current, so late results are dropped
                // but cleanup still runs.
                if (commonX.currentActivity == thisActivity as Activity) {
                    function(it.data)
                }
            } else {
                //失败
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    thisActivity.toast(it.message)
                }
                if (commonX.currentActivity == thisActivity as Activity) {
                    failFunction(it)
                }
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.recyler_task_day)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }

    // Toast is created without text and the text is set afterwards
    private fun Context.toast(message: CharSequence?) {
        val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }
}
