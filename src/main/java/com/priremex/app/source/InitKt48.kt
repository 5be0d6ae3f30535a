/*
 * Handles a ResponseWrapper for BaseActivity screens. A guest reply redirects to logout. A
 * successful reply passes its possibly-null data to function. A failed reply shows a toast that
 * can be suppressed and then passes the whole wrapper to failFunction. Both lambdas run only while
 * commonX reports thisActivity as current. After any branch, the progress dialog is dismissed when
 * shouldShowProgressDialog is true, and refresh is stopped both through ActionStopRefresh and on
 * the activity's refreshLayout.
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

class InitKt48<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val function: (data: T?) -> Unit, private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit, private val shouldShowProgressDialog: Boolean, private val errorFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest()){
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        }else if (wrapper.status){
            // function takes T?, so a null payload is logged and still delivered unchanged.
            val data = wrapper.data
            if (null == data){
                NLog.e("okhttp:data is null")
            }
            if (commonX.getCurrentActivity() == thisActivity){
                if (isNeedHideErrorPage){
                    thisActivity.hideErrorPage()
                }
                function.invoke(data)
            }
        }else{
            // The toast is skipped when a SuperSearchActivity reports state.isSearch() or when
            // no_toast is set. no_toast is then reset, so it suppresses only one failure toast.
            // Example: with no_toast true, this failure shows no toast and clears the flag, and
            // the next failure toasts.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast){
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.getCurrentActivity() == thisActivity){
                failFunction.invoke(wrapper)
            }
        }
        // When the caller did not request a progress dialog, this step is skipped.
        if (shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog();
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false;
    }
}
