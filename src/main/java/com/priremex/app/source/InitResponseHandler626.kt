/*
 * Handles ResponseWrapper replies for a BaseActivity with the same guest, success and failure
 * branches as InitResponseHandler623. Here failFunction receives the whole wrapper, and the
 * activity's no_toast flag governs the failure toast instead of a constructor option.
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

class InitResponseHandler626<T>(private var thisActivity:BaseActivity,
                          private var isNeedHideErrorPage:Boolean,
                          private var function:(data:T?)->Unit,
                          private var failFunction:(data: ResponseWrapper<T?>)->Unit
):Action1<ResponseWrapper<T?>> {
    override fun call(it: ResponseWrapper<T?>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity!!
            thisActivity.startActivity<YuFaDanReLoginActivity>( "action" to "logout")
            // HomeActivity is kept alive beneath the re-login screen; every other caller is
            // finished.
            if (thisActivity is HomeActivity) {
                /*do no finish to Home activity*/
            } else thisActivity.finish()
        } else {
            if (it.status) {
                // 判断所要跳转的界面还在前台
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // Success callbacks run only if thisActivity is still the foreground activity.
                if(commonX.currentActivity==thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    function(it.data)
                }
            } else {
                // no_toast suppresses the toast once: the toast is skipped and the flag is reset
                // to false. A SuperSearchActivity while state.isSearch() is true is also silenced,
                // and its no_toast is cleared as well.
                if (thisActivity is SuperSearchActivity && state.isSearch()) {
                    thisActivity.no_toast = false
                }else if(thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(it.message,thisActivity)
                }
                // The same foreground check applies to failures, while the toast decision above
                // ignores it.
                if(commonX.currentActivity==thisActivity) {
                    failFunction(it)
                }
            }
        }
        // Runs for success, failure and guests alike.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeContainer) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
