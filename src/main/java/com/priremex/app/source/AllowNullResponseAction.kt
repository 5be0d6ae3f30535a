/*
 * Handles a response whose data may be null: a guest session goes to YuFaDanReLoginActivity,
 * success passes data to function as it is, and failure hands the whole wrapper to failFunction.
 * Success and failure callbacks run only while commonX still reports this activity as current. A
 * searching SuperSearchActivity or the activity's no_toast flag mutes the failure toast. The
 * progress dialog, ActionStopRefresh and swipe refresh are cleaned up after every branch.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 接口的data允许为null，判断逻辑为:
 * 1、错误接口, 调用 failFunction(wrapper)
 * 2、接口成功，但数据为空, 调用 function(null)
 */
class AllowNullResponseAction<T> constructor(private val activity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T?) -> Unit, private val failFunction: (am: ResponseWrapper<out T>) -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest sessions go on to the progress dialog and refresh cleanup at the end.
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
                // No cast is needed because function takes T?, so null data reaches it after the
                // log above.
                function(wrapper.data)
            }
        } else {
            if (((activity is SuperSearchActivity) && state.isSearch) || activity.no_toast) { // 当前搜索页面的请求不需要显示网络请求错误信息
                // Either condition clears no_toast, so a set flag mutes just one failure toast.
                activity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, activity)
            }
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                // failFunction gets the full wrapper, so its message and status are still
                // available to the caller.
                failFunction.invoke(wrapper)
            }
        }
        // Runs after all three branches, the guest redirect included.
        activity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
