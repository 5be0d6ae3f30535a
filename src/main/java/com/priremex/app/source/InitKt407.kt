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
 * Guest responses go to the login screen. Successes pass the data, maybe null, to function, and failures
 * call failFunction, but only while this activity is current.
 */
class Data407<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (data: T?) -> Unit,
        private val isShowToast: Boolean = true,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(r: ResponseWrapper<T>) {
        //没登录状态去登录
        if (r.is_guest) {
            ToastUtil.toast(r.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            val action = "logout"
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to action)
            if (thisActivity !is HomeActivity) {
                // HomeActivity stays alive; any other screen closes behind the login screen.
                thisActivity.finish()
            }
        } else if (r.status) {
            if (r.data == null) NLog.e("okhttp:data is null")
            //如果请求回来了, 但界面改变了, 就不要进行UI操作
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // With null data, function receives null after the log above.
                function(r.data)
            }
        } else {
            //如果请求回来了, 但界面改变了, 就不要进行UI操作
            if (isShowToast) {
                ToastUtil.toast(r.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        // This runs for both outcomes, even when the screen has changed, and for guest
        // responses.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
