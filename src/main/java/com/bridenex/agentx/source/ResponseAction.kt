/*
 * Routes a parsed ResponseWrapper to the requesting screen's callbacks and then resets loading UI.
 * The constructor used decides the path: the BaseActivity one fills baseFunction, which makes call
 * delegate to callForBaseActivity and return. Both paths send guest responses to
 * YuFaDanReLoginActivity with action=logout and finish the screen unless it is HomeActivity.
 * Success or failure callbacks run only while commonX.currentActivity is still the requesting
 * screen.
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
import android.content.Context
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import com.priremex.app.source.ResponseWrapper

/**
 * 接收请求结果，进行统一处理的Action
 * The BaseActivity form passes nullable data and the failed wrapper to its callbacks and honours
 * no_toast; the MagicBaseActivity form passes the data as T and always toasts a failure.
 */
class ResponseAction<T> private constructor(
        private val thisActivity: MagicBaseActivity,
        val function: (T) -> Unit,
        private val failFunction: () -> Unit,
        private val baseFunction: ((T?) -> Unit)?,
        private val baseFailFunction: ((ResponseWrapper<T>) -> Unit)?
): Action1<ResponseWrapper<out T?>>{

    constructor(thisActivity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
            this(thisActivity, function, failFunction, null, null)

    /**
     * The same lambda is stored as both function and baseFunction, and failFunction becomes a
     * no-op; for routing, only the non-null baseFunction matters.
     */
    constructor(thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) :
            this(thisActivity, function, {}, function, failFunction)

    /**
     * Handles a parsed response. Guest sessions go to re-login; every outcome, the guest one too,
     * ends by clearing refresh and progress UI.
     */
    override fun call(bean: ResponseWrapper<out T?>?) {
        // A null bean fails at the non-null cast on this path and at the !! below on the other
        // path.
        if (baseFunction != null) {
            @Suppress("UNCHECKED_CAST")
            callForBaseActivity(bean as ResponseWrapper<T>, thisActivity as BaseActivity, baseFunction, baseFailFunction!!)
            return
        }
        if (bean!!.is_guest) {
            // Only this exact message is toasted; guest responses with any other message open
            // re-login silently.
            if (bean.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, bean.message, Toast.LENGTH_SHORT).show()
            }



            commonX.loginForwardActivity = thisActivity as MagicBaseActivity?
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (bean.status) {
            if (bean.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + bean.data)
            // The unchecked cast lets null data through to function when status is true. The
            // callback is skipped if the user has moved to another screen, but the cleanup below
            // still runs.
            if (commonX.currentActivity == thisActivity) function(bean.data as T)
        } else {
            // A failure toasts whatever message the server sent, even when the screen is no longer
            // current.
            Toast.makeText(thisActivity, bean.message, Toast.LENGTH_SHORT).show()
            if (commonX.currentActivity == thisActivity) failFunction()
        }

        // This cleanup runs after the guest, success and failure branches.
        MagicBus.post(ActionStopRefresh())


        // 停止刷新动画
        val r = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        r?.isRefreshing = false
        val refreshLayout = (thisActivity as Activity).findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.isRefreshing = false
        }
        ProgressView.dismissProgress()

    }

    /**
     * Unlike call's own path, this resets only the recyler_task_day spinner and not
     * refresh_layout, and it dismisses progress before posting ActionStopRefresh.
     */
    private fun callForBaseActivity(it: ResponseWrapper<T>, thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>) -> Unit) {
        // Guest responses open re-login, and then reach the progress and refresh cleanup below.
        if (it.is_guest) {
            if (it.message == "此账号已在其他设备登录") {
                thisActivity.toast(it.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else {
            if (it.status) {
                //成功
                if (it.data == null)
                    NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                if (commonX.currentActivity == thisActivity as Activity) {
                    function(it.data)
                }
            } else {
                //失败
                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                    // Because && binds before ||, the toast is skipped either during an active
                    // SuperSearchActivity search or when no_toast is set; in both cases the flag
                    // is cleared, so suppression lasts one failure. Example: with no_toast true,
                    // the first failure is silent and the second one toasts.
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
        // Taking a nullable CharSequence lets wrapper messages be passed in directly.
        val toast = Toast.makeText(this, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }
}
