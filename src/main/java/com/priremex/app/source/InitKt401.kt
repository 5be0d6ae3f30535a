/*
 * Routes a ResponseWrapper by its flags: guest replies open the login screen, successful ones pass
 * r.data to function, and others may toast and pass the whole wrapper to failFunction. Both
 * callbacks run only while thisActivity is still commonX.currentActivity. Every branch then
 * dismisses the progress dialog, posts ActionStopRefresh and stops the swipe view's refresh.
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

class Data401<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val failFunction: (data: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>>{
    @Suppress("UNCHECKED_CAST")
    override fun call(r: ResponseWrapper<T>) {
        //没登录状态去登录
        if (r.is_guest) {
            ToastUtil.toast(r.message, thisActivity)
            // Recorded in shared commonX state before the login screen starts.
            commonX.loginForwardActivity = thisActivity
            val action = "logout"
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to action)
            // HomeActivity stays open; any other screen is closed behind the login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (r.status) {
            if (r.data == null) NLog.e("okhttp:data is null")
            //如果请求回来了, 但界面改变了, 就不要进行UI操作
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(r.data)
            }
        } else {
            //如果请求回来了, 但界面改变了, 就不要进行UI操作
            //搜索时不显示提示
            val noshow = (thisActivity is SuperSearchActivity) && state.isSearch
            // no_toast acts as a one-shot flag: a suppressed toast clears it, so the next failure
            // toasts again. The search case clears it too.
            if (noshow || thisActivity.no_toast) thisActivity.no_toast = false
            else
                ToastUtil.toast(r.message, thisActivity)
            if (commonX.currentActivity == thisActivity) failFunction(r)

        }
        // Runs after the guest, success and failure branches alike, even when the screen has
        // changed.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
