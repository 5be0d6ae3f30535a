/*
 * Routes one ResponseWrapper to one of three outcomes. A guest reply triggers a logout redirect. A
 * reply with a true status delivers its data to function. Any other reply shows an optional toast
 * and calls failFunction. The success and failure lambdas are gated on commonX reporting
 * thisActivity as current, so late replies for a screen the user has left are ignored. The refresh
 * indicator is cleared after every outcome.
 */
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

class InitKt479<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T) -> Unit, private val isShowToast: Boolean, private val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest handling takes priority over status: no callback runs, and only the redirect to
        // YuFaDanReLoginActivity with action=logout happens.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                val data = wrapper.data
                if (null == data) {
                    NLog.e("okhttp:data is null")
                }
                // When the activity is no longer current, the data is dropped after the null-data
                // log, and function is not called.
                if (commonX.getCurrentActivity() == thisActivity){
                    if (isNeedHideErrorPage){
                        if (isNeedHideErrorPage)
                            thisActivity.hideErrorPage()
                    }
                    function.invoke(data as T)
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction.invoke()
                }
            }
        }
        // This runs after all three branches, so both the bus listeners and this activity's own
        // SwipeRefreshLayout stop refreshing, even after a logout redirect.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false;
    }
}
