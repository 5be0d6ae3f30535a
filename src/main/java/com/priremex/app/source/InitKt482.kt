/*
 * Handles a ResponseWrapper for BaseActivity screens. It combines the logout redirect, success and
 * failure lambdas that run only while commonX reports this activity as current, and the one-shot
 * toast suppression also used in InitKt48. Success passes the nullable data to function, and
 * failure passes the whole wrapper to failFunction. Each call ends by dismissing the progress
 * dialog and stopping the refresh indicator.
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

class InitKt482<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest reply wins over status. No lambda runs, HomeActivity is kept open, and any other
        // activity finishes after YuFaDanReLoginActivity starts with action=logout.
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
                // For an activity that is no longer current, a successful reply is dropped after
                // the null-data log.
                if (commonX.getCurrentActivity() == thisActivity){
                    if (isNeedHideErrorPage){
                        if (isNeedHideErrorPage)
                            thisActivity.hideErrorPage()
                    }
                    function.invoke(data)
                }
            } else {
                // no_toast is a one-shot flag. It hides this failure toast and is cleared, so the
                // next failure toasts again unless the flag is set anew.
                if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction.invoke(wrapper)
                }
            }
        }
        // Unlike InitKt48, this always dismisses the dialog.
        thisActivity.dismissProgressDialog();
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false;
    }
}
