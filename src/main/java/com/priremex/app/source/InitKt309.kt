/*
 * Handles a ResponseWrapper for one MagicBaseActivity in three branches: guest responses go to the
 * re-login screen, a true status passes data to function, and other statuses call failFunction.
 * The success and failure callbacks run only while thisActivity is commonX's current activity.
 * Unlike InitKt303, the progress dialog is left open, and a failure message is toasted only when
 * isShowToast is set; the guest message is toasted regardless.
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

//正确,失败  不隐藏等待框,按isShowToast弹toast
class InitKt309<T>(private val thisActivity: MagicBaseActivity,
                   val isNeedHideErrorPage: Boolean,
                   val function: (T) -> Unit,
                   val isShowToast:Boolean,
                   val failFunction: () -> Unit) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest response: open re-login with action "logout", then the refresh cleanup below.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept; any other activity finishes once re-login opens.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()

            }
        } else if (wrapper.status) {
            if (wrapper.data==null){
                NLog.e("okhttp:data is null")
            }
            // If the user has moved to another screen, the data is dropped and only the refresh
            // cleanup below runs.
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage&&isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(wrapper.data as T)
            }
        } else {
            if (isShowToast)
                ToastUtil.toast(wrapper.message,thisActivity)
            if (commonX.getCurrentActivity() == thisActivity)
                failFunction?.invoke()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swiperefreshlayout) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
