/*
 * Sorts each response wrapper for a BaseActivity into guest, success or failure handling. Guest
 * replies open YuFaDanReLoginActivity with action logout, successes hand their data to function,
 * and failures toast the message unless suppressed and then call failFunction. Both callbacks are
 * skipped when commonX.currentActivity is another screen. Whatever the branch, the method then
 * dismisses the progress dialog, posts ActionStopRefresh on MagicBus and turns off the
 * swipe_layout spinner.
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
 * Describe:接口统一回调
 */
class BaseResponseCallbackTwo<T>(private val thisActivity: BaseActivity,
                              private val isNeedHideErrorPage: Boolean,
                              private val function:(data:Any?) -> Unit,
                              private val failFunction:(data:Any?) -> Unit
                               ): Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {//游客模式
            ToastUtil.toast(wrapper.message,thisActivity)
            // Stores this activity in the shared commonX.loginForwardActivity before the login
            // activity is started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open and other activities are finished. Guest replies also get the
            // cleanup at the end.
            if(thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            // Null data only produces a log line; the success callback still runs with null.
            if(wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if(isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(wrapper.data)
            }
        } else {
            // When no_toast is set the toast is skipped and the flag reset to false, so it
            // silences exactly one failure message.
            if((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast){
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            // The wrapper itself, not wrapper.data, is what failFunction gets.
            if (commonX.currentActivity == thisActivity) failFunction.invoke(wrapper)
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
