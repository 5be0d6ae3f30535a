/*
 * Routes a parsed ResponseWrapper for a MagicBaseActivity in three ways. A guest response is
 * checked first: it toasts the message, records the activity with commonX.setLoginForwardActivity,
 * and opens the re-login screen with action=logout. Otherwise a successful status hides the error
 * page when asked and passes non-null data to function, and a failed one toasts the server message
 * and calls failFunction, both only while commonX.currentActivity equals thisActivity. Every path
 * then posts ActionStopRefresh, stops the swipe_refresh spinner and dismisses the progress dialog.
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

class InitKt8<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            val message = wrapper.message
            ToastUtil.toast(message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept and others finish.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            //请求成功
            if (wrapper.data === null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // Null data skips function and does not fall through to failFunction either.
                wrapper.data?.let { function(it) }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
                failFunction()
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
