package com.priremex.app.source

import android.app.Activity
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 处理正常请求
 * Handles one response for the activity that sent the request. Callbacks run only while that
 * activity is still current.
 * The BaseActivity form passes the data (maybe null) and the failed wrapper to its functions,
 * honours no_toast and dismisses the progress dialog; the MagicBaseActivity form with isShowToast
 * passes the data as is and calls failFunction without arguments.
 */
class ResponseHandler<T> private constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit,
    private val baseFunction: ((T?) -> Unit)?,
    private val baseFailFunction: ((ResponseWrapper<T>?) -> Unit)?
) : Action1<ResponseWrapper<out T>> {

    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (data: T) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, isShowToast, failFunction, null, null)

    //成功处理后执行绝大部分业务, 失败处理
    constructor(thisActivity: BaseActivity,
                         isNeedHideErrorPage: Boolean,
                         function: (T?) -> Unit,
                         failFunction: (ResponseWrapper<T>?) -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, true, {}, function, failFunction)

    override fun call(response: ResponseWrapper<out T>) {
        if (baseFunction != null) {
            @Suppress("UNCHECKED_CAST")
            callForBaseActivity(response as ResponseWrapper<T>, thisActivity as BaseActivity, baseFunction, baseFailFunction!!)
            return
        }
        val activity = thisActivity
        // Guest responses open the re-login screen with action=logout, and then ActionStopRefresh
        // is posted and the refresh spinner stopped below.
        if (response.is_guest()) {
            ToastUtil.toast(response.message, activity)
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the login screen; any other activity is finished.
            if (activity is HomeActivity) {
            } else {
                activity.finish()
            }
        } else if (response.status) {
            // Null data is only logged here; function below still gets it.
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            // 判断请求返回是当前界面
            // Results for a screen that is no longer current are dropped, but refresh state is
            // still reset below.
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage) activity.hideErrorPage()
                function.invoke(response.data as T)
            }
        } else {
            // The toast ignores which activity is in front, but failFunction runs only while this
            // activity is still current.
            if (isShowToast) {
                ToastUtil.toast(response.message, activity)
            }
            if (commonX.currentActivity == activity) {
                failFunction()
            }
        }
        // UI层那边恢复状态SwipeRefreshLayout/MagicLoadingView
        // Runs for both success and failure, so pull-to-refresh stops even when the callbacks are
        // skipped. Screens name the spinner differently; whichever is there stops.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        ((thisActivity as Activity).findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
    }

    private fun callForBaseActivity(result: ResponseWrapper<T>, thisActivity: BaseActivity, function: (T?) -> Unit, failFunction: (ResponseWrapper<T>?) -> Unit) {
        // The cleanup at the end resets the progress dialog and refresh indicator on this path too.
        if (result.is_guest) { // 游客状态：提示并跳转重新登录
            ToastUtil.toast(result.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity!is HomeActivity) {thisActivity.finish()}
        } else if (result.status) { //成功到这里
            if (result.data == null) {
                // Null data is only logged. `function` still gets null.
                NLog.e("okhttp:data is null")
            }
            // 判断返回之前的Activity状态，如果和触发时不同则不回调
            if(commonX.currentActivity==thisActivity) {
                if(isNeedHideErrorPage)thisActivity.hideErrorPage()
                function(result.data)
            }
        } else { // 无数据或错误类型的数据到这里
            // no_toast hides a single toast and is cleared once used.
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast){
                (thisActivity).no_toast=false
            }else{
                ToastUtil.toast(result.message, thisActivity)
            }

            if(commonX.currentActivity==thisActivity){
                failFunction(result)
            }
        }
        // Runs after both branches, even when the activity changed and no callback ran.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).apply { (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false }
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
