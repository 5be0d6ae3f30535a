/*
 * Sends a ResponseWrapper for a BaseActivity down one of three branches: guest sessions go to the
 * relogin screen, successes pass data to function, and failures toast the message and go to
 * failFunction. function and failFunction run only while this activity is still current, so a
 * reply that arrives after navigation does not touch a screen the user has left. On every branch
 * the method then closes the progress dialog, posts ActionStopRefresh and stops the gen_refresh
 * spinner.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt330<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?)->Unit,
    private val failFunction:(ResponseWrapper<out T>)-> Unit
):Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        // Guest responses: the login target is recorded, the relogin screen opens with
        // action=logout, and the dialog and refresh cleanup below still runs.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (activity !is HomeActivity)activity.finish()
        } else if (wrapper.status) {
            // A null payload on success is only logged, and function, which takes T?, still
            // receives it.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            //若当前界面不是回调页面，则不需要执行后续方法
            if (commonX.getCurrentActivity() == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()
                function(wrapper.data)
            }
        } else {
            // Parsed as (SuperSearchActivity && state.isSearch()) || no_toast. For example,
            // no_toast=true on any activity skips one toast and resets the flag, so the next
            // failure toasts again.
            if (activity is SuperSearchActivity && state.isSearch() || activity.no_toast) activity.no_toast = false
            else ToastUtil.toast(wrapper.message, activity)
            //若当前界面不是回调页面，则不需要执行后续方法
            if (commonX.getCurrentActivity() == activity) {
                failFunction(wrapper)
            }
        }
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.gen_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
