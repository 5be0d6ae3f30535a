/*
 * Handles a parsed ResponseWrapper as an RxJava Action1 and routes it three ways: guests go to the
 * re-login screen, successes pass data to function, and failures toast the server message and call
 * failFunction. Both callbacks run only while commonX.currentActivity still equals thisActivity.
 * Every path then posts ActionStopRefresh, stops the swipe_refresh spinner if that view is a
 * SwipeRefreshLayout, and dismisses the progress dialog.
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

class InitKt746<T: Any>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: () -> Unit
) :Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // is_guest is checked before status, so a guest response never reaches either callback.
        if (wrapper.is_guest){
            val message = wrapper.message
            ToastUtil.toast(message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }else{
            if (wrapper.status) {
                //请求成功
                if (wrapper.data === null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Null data is only logged above, and function then gets nothing, so it only
                    // ever sees non-null T.
                    wrapper.data?.let { function(it) }
                }
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                    failFunction()
                }
            }
        }


        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
        thisActivity.dismissProgressDialog()
    }
}
