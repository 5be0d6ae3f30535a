/*
 * Dispatches a ResponseWrapper for one activity. A guest response toasts, records the activity in
 * commonX.loginForwardActivity and opens the re-login screen with action logout, finishing the
 * activity unless it is a HomeActivity. Success calls function with data and failure calls
 * failFunction, each only while thisActivity is still commonX.currentActivity. Afterwards
 * ActionStopRefresh is posted, the spinner stops and the progress dialog is dismissed.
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

class ResponseCallbackNoToast<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(ret: ResponseWrapper<T>) {
        // Guest responses go to re-login, and then the refresh stop and dialog dismissal.
        if (ret.is_guest) {
            ToastUtil.toast(ret.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            //游客身份：跳转重新登录页面

            thisActivity?.apply {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity is HomeActivity)
                else
                    finish()
            }

        } else {
            if (ret.status) { //成功
                if (ret.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // If the user has already left this screen, the data is dropped, and the error
                // page and function are skipped.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity?.hideErrorPage()
                    function(ret.data as T)
                }
            } else {
                // A failed status always toasts the server message, even when failFunction is
                // skipped because the screen changed.
                ToastUtil.toast(ret.message, thisActivity)
                if (commonX.currentActivity == thisActivity)
                    failFunction()
            }
        }

        // Reached after success, failure and a guest alike.
        MagicBus.post(ActionStopRefresh())

        //隐藏刷新小圈圈
        thisActivity.findViewById<View>(R.id.refreshLayout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }

        // This runs on every path, including the guest path where finish() may already have been
        // called.
        thisActivity.dismissProgressDialog()
    }
}
