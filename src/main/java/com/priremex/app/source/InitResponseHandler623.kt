/*
 * Handles a ResponseWrapper reply for a MagicBaseActivity. A guest reply shows the message,
 * records the activity in commonX.loginForwardActivity and opens YuFaDanReLoginActivity with
 * action logout. Otherwise status chooses between function(data) and failFunction(), and each runs
 * only while thisActivity is still commonX.currentActivity. Every path then posts
 * ActionStopRefresh and stops the swipe spinner.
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

class InitResponseHandler623<T>(private var thisActivity:MagicBaseActivity,
                          private var isNeedHideErrorPage:Boolean,
                          private var function:(data:T?)->Unit,
                          private var isShowToast:Boolean,
                          private var failFunction:()->Unit
):Action1<ResponseWrapper<T?>> {
    override fun call(it: ResponseWrapper<T?>) {
        // A guest response skips the callbacks but still gets ActionStopRefresh and the swipe
        // reset at the bottom.
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity!!
            thisActivity.startActivity<YuFaDanReLoginActivity>( "action" to "logout")
            // HomeActivity stays open beneath the re-login screen; any other activity is finished.
            if (thisActivity is HomeActivity) {
                /*do no finish to Home activity*/
            } else thisActivity.finish()
        } else {
            if (it.status) {
                // 判断所要跳转的界面还在前台
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // A reply that arrives after the user has left this activity is dropped without
                // hiding the error page or calling function.
                if(commonX.currentActivity==thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(it.data)
                }
            } else {
                // Whether the failure toast appears depends only on isShowToast, not on which
                // activity is in front.
                if(isShowToast) ToastUtil.toast(it.message,thisActivity)
                if(commonX.currentActivity==thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeContainer) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
