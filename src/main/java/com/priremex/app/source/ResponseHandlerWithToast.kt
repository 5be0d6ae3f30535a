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
 * Handles a response only while thisActivity is current. Guests are sent to re-login, and
 * isShowToast controls only the failure message.
 * Guest responses go to re-login. Otherwise success runs function, failure runs failFunction, and
 * the refresh state is reset after either.
 */
class ResponseHandlerWithToast<T>(private val thisActivity: MagicBaseActivity,
                                      private val isNeedHideErrorPage: Boolean,
                                      private val function: (T) -> Unit,
                                      private val isShowToast: Boolean,
                                      private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Both wrapper and is_guest must be non-null, or this line throws.
        if (wrapper?.is_guest!!) {
            //游客 需要重新登录
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status!!) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // Callbacks are skipped after a screen change, but the refresh reset below still runs.
            if(commonX.currentActivity==thisActivity){
                if (isNeedHideErrorPage!!) { thisActivity.hideErrorPage() }
                // Null data on a true status is passed on; the log line above is only a record.
                function.invoke(wrapper.data as T)
            }
        } else {
            if(isShowToast) ToastUtil.toast(wrapper.message, thisActivity)
            if(commonX.currentActivity==thisActivity){
                failFunction.invoke()
            }
        }
        // Reached for success, failure and a guest response alike.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipe_refresh)?.let { swipe_refresh ->
            (swipe_refresh as? SwipeRefreshLayout)?.isRefreshing = false
        }
        val view = thisActivity.findViewById<View>(R.id.swipeRefresh)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
    }

}
