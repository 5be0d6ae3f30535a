/*
 * Sorts each response for a MagicBaseActivity into guest, success or failure handling. A guest
 * reply is toasted, stored in commonX.loginForwardActivity and answered by starting
 * YuFaDanReLoginActivity with action logout. A success hands its data to function, and a failure
 * toasts the message and calls failFunction with no arguments. Both callbacks are skipped when
 * another activity is current, and every branch then posts ActionStopRefresh, stops the refresh
 * spinner and dismisses the dialog.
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

/**
 * Describe:接口统一回调
 */
class MagicResponseCallback<T>(private val thisActivity: MagicBaseActivity,
                               private val isNeedHideErrorPage: Boolean,
                               private val function:(data:Any?) -> Unit,
                               private val failFunction:() -> Unit
                               ): Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Guest replies also reach the refresh and progress-dialog cleanup at the end of this
        // method.
        if (wrapper.is_guest) {//游客模式
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept alive; any other screen closes behind the login screen.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // Null data is logged but still passed to function.
            if(wrapper.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if(isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(wrapper.data)
            }
        } else {
            // There is no no_toast check here, so every failure message is toasted, even when this
            // screen is no longer current.
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity == thisActivity) failFunction.invoke()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
