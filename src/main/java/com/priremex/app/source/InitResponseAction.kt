/*
 * Dispatches one ResponseWrapper along one of two paths chosen at construction. The
 * MagicBaseActivity constructor leaves baseFunction null, so call runs its own guest, success and
 * failure handling; the BaseActivity constructor sets baseFunction, so call always delegates to
 * callForBaseActivity. Both paths run callbacks only while the activity is
 * commonX.currentActivity, then dismiss the progress dialog, post ActionStopRefresh and stop a
 * SwipeRefreshLayout, but they look it up under different ids: swip_refresh on the first path,
 * refresh on the second.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * @desc          : 请求结果回调
 * 1、游客身份时跳转登录界面;
 * 2、成功时把wrapper里的data交给function, 失败时toast并调用failFunction;
 * The BaseActivity form passes nullable data and the failed wrapper, and honours no_toast.
 */
class InitResponseAction<T> private constructor(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (am: T) -> Unit,
    private val failFunction: () -> Unit,
    private val baseFunction: ((data: T?) -> Unit)?,
    private val baseFailFunction: ((wrapper: ResponseWrapper<out T>?) -> Unit)?
) : Action1<ResponseWrapper<out T>> {

    /**
     * Leaves both base callbacks null, which sends every call down the inline path; failFunction
     * defaults to a no-op, so failures then only toast.
     */
    constructor(activity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (am: T) -> Unit, failFunction: () -> Unit = {}) :
            this(activity, isNeedHideErrorPage, function, failFunction, null, null)

    /**
     * Passes function twice: as function, which a (T?) -> Unit satisfies in place of (T) -> Unit,
     * and as baseFunction, whose non-null value routes call to callForBaseActivity, so the {}
     * failFunction is never reached.
     */
    constructor(
        thisActivity: BaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (data: T?) -> Unit,
        failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, {}, function, failFunction)

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (baseFunction != null) {
            // The cast holds because baseFunction is set only by the BaseActivity constructor,
            // which also sets baseFailFunction, so the !! cannot meet null on this route.
            callForBaseActivity(wrapper, activity as BaseActivity, baseFunction, baseFailFunction!!)
            return
        }
        // A guest session goes to re-login with action "logout", and the refresh indicator and
        // progress dialog below are reset on this path too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity)
                activity.finish()
        } else if (wrapper.status) {
            if (null == wrapper.data)
                NLog.e("okhttp:data is null")
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage)
                    activity.hideErrorPage()
                function(wrapper.data as T)
            }
        } else {
            // Unlike callForBaseActivity, this path ignores no_toast and toasts every failure
            // message.
            ToastUtil.toast(wrapper.message, activity)
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                failFunction.invoke()
            }
        }
        // Cleanup runs after every branch, the guest one included; here ActionStopRefresh is
        // posted before the dialog is dismissed, the reverse of callForBaseActivity.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }

    private fun callForBaseActivity(wrapper: ResponseWrapper<out T>?, thisActivity: BaseActivity, function: (data: T?) -> Unit, failFunction: (wrapper: ResponseWrapper<out T>?) -> Unit) {
        when {
            wrapper!!.is_guest -> {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity as MagicBaseActivity
                // A guest response opens re-login with action=logout. Every screen but
                // HomeActivity is finished, and the shared cleanup below still runs.
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if ((thisActivity is HomeActivity).not())
                    thisActivity.finish()
            }
            wrapper.status -> {
                if (wrapper.data == null)
                    NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(wrapper.data)
                }
            }
            else -> {
                when {
                    // Parsed as (SuperSearchActivity && state.isSearch()) || no_toast; either case
                    // skips the toast and clears no_toast, so one set flag silences one failure.
                    thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast -> thisActivity.no_toast = false
                    else -> ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)
                    failFunction(wrapper)

            }
        }


        // Shared cleanup for the guest, success and failure branches, after the callbacks have run.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
