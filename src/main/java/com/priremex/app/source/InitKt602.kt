/*
 * Handles a parsed response wrapper for a MagicBaseActivity. Guest responses send the user to the
 * relogin screen with action "logout". Successful ones hand the payload to function, and failed
 * ones optionally toast the server message and call failFunction. These two callbacks run only
 * while this activity is still the current one. Whatever the outcome, it then posts
 * ActionStopRefresh and clears the spinner of any swipeRefreshLayout.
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

class InitKt602<T> constructor(thisActivity: MagicBaseActivity, isNeedHideErrorPage: Boolean, function: (T) -> Unit, isShowToast: Boolean, failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    private val thisActivity: MagicBaseActivity
    private val isNeedHideErrorPage: Boolean
    private val function: (T) -> Unit
    private val isShowToast: Boolean
    private val failFunction: () -> Unit
    override fun call(dataResponseWrapper: ResponseWrapper<T>) {
        // The guest check comes before the status check, so a guest response never reaches
        // function or failFunction.
        if (dataResponseWrapper.is_guest()) {
            //用户已经退出了！
            ToastUtil.toast(dataResponseWrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (dataResponseWrapper.status) {
                if (dataResponseWrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage) {
                        if (isNeedHideErrorPage) {
                            thisActivity.hideErrorPage()
                        }
                    }
                    // data is cast to T even when it is null, so function receives null for a null
                    // payload.
                    function(dataResponseWrapper.data as T)
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(dataResponseWrapper.message, thisActivity)
                }
                // If the user has left this screen, the server message may still be toasted above,
                // but failFunction is not called.
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        val swipeRefreshLayout = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        // findViewById may find no view or a view of another type, and the is check ignores both.
        if (swipeRefreshLayout is SwipeRefreshLayout) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    init {
        this.thisActivity = thisActivity
        this.isNeedHideErrorPage = isNeedHideErrorPage
        this.function = function
        this.isShowToast = isShowToast
        this.failFunction = failFunction
    }
}
