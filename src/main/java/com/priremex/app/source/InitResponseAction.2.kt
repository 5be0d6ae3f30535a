package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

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
 */
class InitResponseAction<T> constructor(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (am: T) -> Unit, private val failFunction: () -> Unit = {}) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest session goes to re-login with action "logout" and returns early, so the refresh
        // indicator and progress dialog below are not reset on this path.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished behind the login screen.
            if (activity !is HomeActivity)
                activity.finish()
            return
        }
        if (wrapper.status) {
            if (null == wrapper.data)
                NLog.e("okhttp:data is null")
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                if (isNeedHideErrorPage)
                    activity.hideErrorPage()
                function(wrapper.data!!)
            }
        } else {
            ToastUtil.toast(wrapper.message, activity)
            /*界面还在本界面*/
            if (commonX.currentActivity == activity) {
                failFunction.invoke()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swip_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }

}
