/*
 * Turns a parsed server reply into UI effects by testing is_guest, then status, with failure as
 * the last case. A guest reply wins over a true status because it is tested first. The success
 * callback and failFunction fire only while commonX.currentActivity is still thisActivity, which
 * drops late replies for a screen that is gone. After any branch it posts ActionStopRefresh and
 * stops the swipe refresh.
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

class ResultHandlerB<T:Any?>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage:Boolean,
    private val function:(data:T)->Unit,
    private val isShowToast:Boolean,
    private val failFunction:()->Unit):Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // A guest reply sends the user to re-login. HomeActivity stays open and any other screen
        // is finished. No callback runs, but the refresh is reset.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // Null data is only logged, and function is still called with null when the activity
            // is current.
            if (null == wrapper.data) {
                NLog.e("okhttp:data is null")

            }
            //进到前面1个界面或者切换到其他界面收不到回执了

            if (commonX.currentActivity == thisActivity) {
                // The error page is hidden before function runs, and only when the activity is
                // still current.
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }

                function(wrapper.data as T)
            }

        } else {
            // Unlike the guest toast, which always shows, this one is shown only when isShowToast
            // is set.
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)

            }
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }

        // Runs after every branch, including guest replies and replies whose callbacks were
        // skipped.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
