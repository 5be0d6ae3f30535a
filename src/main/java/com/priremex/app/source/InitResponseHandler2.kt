/*
 * Handles a server response for one screen in three ways: guest responses force a logout re-login
 * and close the screen unless it is HomeActivity, successful ones optionally hide the error page
 * and pass the payload on, and failed ones toast and call failFunction. Callbacks fire only when
 * the current activity is still this screen. Refresh state is reset afterwards in each case.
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

class InitResponseHandler2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T?>> {

    /**
     * Guest response: opens re-login, and ActionStopRefresh is still posted.
     */
    override fun call(data: ResponseWrapper<T?>) {
        // Tested first, so a guest response never reaches status checks or either callback.
        if (data.is_guest()) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Only HomeActivity stays open; other screens finish after starting re-login.
            when (thisActivity) {
                is HomeActivity -> {
                }
                else -> {
                    thisActivity.finish()
                }
            }
        }
        else if (data.status == true) {
            // Null data on success is logged but not rejected; function receives null.
            if (data?.data == null) {
                NLog.e("okhttp:data is null")
            }
            // A response arriving after the user left the screen is dropped here without calling
            // function.
            if (commonX.getCurrentActivity() == thisActivity) {
                //需要隐藏错误页的Activity(一般隐藏loading页或错误页)
                if (isNeedHideErrorPage && isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(data.data)
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(data.message, thisActivity)
            }
            // Skipped when another activity is current, while the toast above still shows.
            if (commonX.getCurrentActivity() == thisActivity) failFunction()
        }

        // Both the bus event and the spinner reset run after every branch.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
